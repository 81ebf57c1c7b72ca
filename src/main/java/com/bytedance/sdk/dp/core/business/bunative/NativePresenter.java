/*
 * Fetches one feed page through ApiManager and wraps each returned Feed as IDPNativeData for the
 * caller's listener. loadNews and loadVideo share the mIsLoading flag, so while a request on an
 * instance is pending, further calls on it return with no callback. News items become
 * NewsNativeData holding the request params so they can open details later. Video items become
 * BaseNativeData with a fixed category. Results go to onDPNativeDataLoad, errors to onDPError.
 */
package com.bytedance.sdk.dp.core.business.bunative;

import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.DPWidgetVideoParams;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.core.api.ApiManager;
import com.bytedance.sdk.dp.core.api.req.FeedReqParams;
import com.bytedance.sdk.dp.core.api.rsp.FeedRsp;
import com.bytedance.sdk.dp.core.util.StringUtils;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.net.api.ErrCode;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.utils.LG;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativePresenter {

    private static final String TAG = "NativePresenter";

    /**
     * Set before each request and cleared on a non-empty success or on a failure; shared by both
     * load methods of one instance.
     */
    private boolean mIsLoading = false;

    private IDPNativeData buildNativeData(Feed feed, String category, DPWidgetNewsParams params) {
        return new NewsNativeData(feed, category, params);
    }

    public void loadNews(final IDPNativeData.DPNativeDataListener listener, final DPWidgetNewsParams params) {
        // A missing listener or params is only logged; no callback is made.
        if (listener == null || params == null) {
            LG.d(TAG, "NativeDataListener is null or params is null");
            return;
        }
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;
        // The same "end_type" extra that the draw page receives is sent with the request.
        Map<String, Object> extras = new HashMap<>();
        extras.put("end_type", params.mIsOutside ? "outside" : "inside");
        // The request uses the channel category, the fixed scene "sdk_api" and the caller's mScene
        // as the third scene.
        ApiManager.getInstance().feed(new IApiCallback<FeedRsp>() {
            @Override
            public void onApiSuccess(FeedRsp feedRsp) {
                List<Feed> data = feedRsp.getData();
                LG.d(TAG, "native data response: " + data.size());
                // An empty result is reported as error code -3, with the message taken from
                // ErrCode.
                if (data.size() == 0) {
                    listener.onDPError(-3, ErrCode.msg(-3));
                    return;
                }
                mIsLoading = false;
                List<IDPNativeData> nativeDataList = new ArrayList<>(data.size());
                for (Feed feed : data) {
                    // Every item is tagged with the category that was requested.
                    IDPNativeData nativeData = buildNativeData(feed, params.mChannelCategory, params);
                    nativeDataList.add(nativeData);
                }
                listener.onDPNativeDataLoad(nativeDataList);
            }

            @Override
            public void onApiFailure(int code, String msg, @Nullable FeedRsp response) {
                LG.d(TAG, "native data error: " + code + ", " + msg);
                mIsLoading = false;
                listener.onDPError(code, msg);
            }
        }, FeedReqParams.build().category(params.mChannelCategory).scene("sdk_api")
                .thirdScene(params.mScene), extras);
    }

    public void loadVideo(final IDPNativeData.DPNativeDataListener listener, final DPWidgetVideoParams params) {
        if (listener == null || params == null) {
            LG.d(TAG, "NativeDataListener is null or params is null");
            return;
        }
        // The channel is required because it selects the request scene below.
        if (StringUtils.isEmpty(params.mChannel)) {
            LG.d(TAG, "channel is null");
            return;
        }
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;
        String scene = null;
        // Maps each channel to a scene name; these are the same names DPNativeDataManager reports
        // on click.
        switch (params.mChannel) {
            case "channel_inner_push":
                scene = "video_inner_push";
                break;
            case "channel_banner":
                scene = "video_banner";
                break;
            case "channel_text_chain":
                scene = "video_text_chain";
                break;
        }
        // An unrecognised channel is only logged, and the request is still sent with a null scene.
        if (scene == null) {
            LG.d(TAG, "channel is illegal");
        }
        // Video requests use the fixed category "open_sv_daoliu_card", the article level from
        // params, and no extras.
        ApiManager.getInstance().feed(new IApiCallback<FeedRsp>() {
            @Override
            public void onApiSuccess(FeedRsp feedRsp) {
                List<Feed> data = feedRsp.getData();
                LG.d(TAG, "native data response: " + data.size());
                if (data.size() == 0) {
                    listener.onDPError(-3, ErrCode.msg(-3));
                    return;
                }
                mIsLoading = false;
                List<IDPNativeData> nativeDataList = new ArrayList<>(data.size());
                for (Feed feed : data) {
                    // Items carry the fixed request category rather than one derived from the
                    // channel.
                    IDPNativeData nativeData = new BaseNativeData(feed, "open_sv_daoliu_card");
                    nativeDataList.add(nativeData);
                }
                listener.onDPNativeDataLoad(nativeDataList);
            }

            @Override
            public void onApiFailure(int code, String msg, @Nullable FeedRsp feedRsp) {
                LG.d(TAG, "native data error: " + code + ", " + msg);
                mIsLoading = false;
                listener.onDPError(code, msg);
            }
        }, FeedReqParams.build()
                .category("open_sv_daoliu_card")
                .scene(scene)
                .thirdScene(params.mScene)
                .articleLevel(params.mArticleLevel.getLevel()), null);
    }
}
