/*
 * Requests the video feed for a single card and turns the first returned item into a
 * VideoSingleCardElement for the factory callback. setWidgetParams has to run before loadRefresh,
 * because load reads the params' scene and cover size. While a request is in flight, further loads
 * return without calling their callback. On success the callback receives the element first, then
 * the draw listener gets one map of fields for each returned feed. On an API failure, the callback
 * and then the listener get the error code and message.
 */
package com.bytedance.sdk.dp.core.business.buvideosinglecard;

import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.DPWidgetVideoSingleCardParams;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.core.api.ApiManager;
import com.bytedance.sdk.dp.core.api.req.FeedReqParams;
import com.bytedance.sdk.dp.core.api.rsp.FeedRsp;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.net.api.ErrCode;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.utils.LG;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoSingleCardPresenter {
    private static final String TAG = "VideoSingleCardPresenter";
    /**
     * Set to true before the request and cleared in every response branch before the callback
     * runs, so a callback can start another load.
     */
    private boolean mIsLoading = false;
    private DPWidgetVideoSingleCardParams mWidgetParams;
    private String mCategory;
    private int mCardType = 0;

    private void load(boolean refresh, final IDPWidgetFactory.Callback callback) {
        if (callback == null) {
            LG.d(TAG, "VideoSingleCardPresenter IDPWidgetFactory.Callback is null");
            return;
        }
        // A load issued while one is pending is dropped, and its callback is never invoked.
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;

        if (mWidgetParams != null) {
            IDPDrawListener listener = mWidgetParams.mListener;
            if (listener != null) {
                listener.onDPRequestStart(null);
                LG.d(TAG, "onDPRequestStart");
            }
        }

        // Card type 0 requests the video_pop scene, and every other type requests
        // video_single_card.
        String scene = "video_single_card";
        if (mCardType == 0) {
            scene = "video_pop";
        }

        FeedReqParams params = FeedReqParams.build()
                .scene(scene)
                .category(mCategory)
                .thirdScene(mWidgetParams.mScene)
                .width(mWidgetParams.mCoverWidth)
                .height(mWidgetParams.mCoverHeight);

        ApiManager.getInstance().feed(new IApiCallback<FeedRsp>() {
            @Override
            public void onApiSuccess(FeedRsp response) {
                List<Feed> feedList = response.getData();
                // A null data list is logged as size 0.
                LG.d(TAG, "video single card response: " + (feedList == null ? 0 : feedList.size()));
                // An empty or missing list is reported as error -3 to the callback only. onResponseSuccess is
                // not run, so the listener gets no request-fail event for it.
                if (feedList == null || feedList.size() == 0) {
                    mIsLoading = false;
                    callback.onError(-3, ErrCode.msg(-3));
                } else {
                    mIsLoading = false;
                    // Only the first feed becomes the element; the other items reach the listener
                    // only through onResponseSuccess.
                    callback.onSuccess(new VideoSingleCardElement(mCardType, feedList.get(0), mWidgetParams, mCategory));
                    onResponseSuccess(response);
                }
            }

            @Override
            public void onApiFailure(int code, String desc, @Nullable FeedRsp response) {
                LG.d(TAG, "video single card error: " + code + ", " + desc);
                // The callback is told first, then the listener; when the failure carries a
                // response, its request id goes to the listener.
                mIsLoading = false;
                callback.onError(code, desc);
                onResponseFail(code, desc, response);
            }
        }, params, null);
    }

    private void onResponseFail(int code, String msg, FeedRsp response) {
        if (mWidgetParams != null) {
            IDPDrawListener listener = mWidgetParams.mListener;
            if (listener != null) {
                // A null response gives the listener a null extra map; otherwise the map holds
                // only req_id.
                if (response == null) {
                    listener.onDPRequestFail(code, msg, null);
                    LG.d(TAG, "onDPRequestFail: code = " + code + ", msg = " + msg);
                } else {
                    Map<String, Object> map = new HashMap<>();
                    map.put("req_id", response.getRequestId());
                    mWidgetParams.mListener.onDPRequestFail(code, msg, map);
                    LG.d(TAG, "onDPRequestFail: code = " + code + ", msg = " + msg + ", map = " + map.toString());
                }
            }
        }
    }

    private void onResponseSuccess(FeedRsp response) {
        if (mWidgetParams != null) {
            IDPDrawListener listener = mWidgetParams.mListener;
            if (listener != null) {
                // Re-checks the response and its list even though load only calls this with a
                // non-empty list, reporting code -3 as a request failure in those cases.
                if (response == null) {
                    listener.onDPRequestFail(-3, ErrCode.msg(-3), null);
                    LG.d(TAG, "onDPRequestFail: code = -3, msg = " + ErrCode.msg(-3));
                    return;
                }

                List<Feed> res = response.getData();

                if (res == null || res.isEmpty()) {
                    mWidgetParams.mListener.onDPRequestFail(-3, ErrCode.msg(-3), null);
                    LG.d(TAG, "onDPRequestFail: code = -3, msg = " + ErrCode.msg(-3));
                    return;
                }

                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                Map<String, Object> map = new HashMap<>();
                for (int i = 0; i < res.size(); i++) {
                    Feed feed = res.get(i);
                    // Every map repeats the same req_id from the response. For two feeds, the list
                    // holds two maps with that id, each with its own group id.
                    map.put("req_id", response.getRequestId());
                    map.put("group_id", feed.getGroupId());
                    map.put("title", feed.getTitle());
                    // 视频时长
                    map.put("video_duration", feed.getVideoDuration());
                    // 视频大小
                    map.put("video_size", feed.getVideoSize());
                    // 视频类别
                    map.put("category", feed.getCategory());
                    // 作者名
                    if (feed.getUserInfo() != null) {
                        map.put("author_name", feed.getUserInfo().getName());
                    }
                    // 类型
                    map.put("content_type", feed.getContentType());
                    map.put("is_stick", feed.isStick());

                    // 封面list
                    map.put("cover_list", feed.getCoverImages());

                    list.add(map);
                    // A fresh map for each feed keeps keys from one item out of the next. For
                    // example, author_name is set only when a feed has user info, and a reused map
                    // would keep an earlier feed's author.
                    map = new HashMap<>();
                }
                mWidgetParams.mListener.onDPRequestSuccess(list);
                for (int i = 0; i < list.size(); i++) {
                    LG.d(TAG, "onDPRequestSuccess i = " + i + ", map = " + list.get(i).toString());
                }
            }
        }
    }

    public void loadRefresh(IDPWidgetFactory.Callback callback) {
        // Goes through the in-flight guard in load, so calling it during a pending request has no
        // effect.
        load(true, callback);
    }

    /**
     * The request's scene and cover size are fixed when it is sent, but the element built on
     * success reads the card type, params and category current when the response arrives.
     */
    public void setWidgetParams(int cardType, DPWidgetVideoSingleCardParams params, String category) {
        mCardType = cardType;
        mWidgetParams = params;
        mCategory = category;
    }
}
