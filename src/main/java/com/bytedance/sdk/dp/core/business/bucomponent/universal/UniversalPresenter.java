/*
 * Loads feeds for the universal widget and sends the result to the element, the optional factory
 * callback and the params listener. load requests a fixed category under the universal scene with
 * the widget's scene and article level. It keeps only video items and stores them with setData,
 * then calls onSuccess and builds one detail map per response item for the listener. A single
 * mIsLoading flag rejects a second load until the pending one answers. setElement and
 * setWidgetParams must be called before loadRefresh, since the request builder and success path
 * use both directly.
 */
package com.bytedance.sdk.dp.core.business.bucomponent.universal;

import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.DPWidgetUniversalParams;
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

public class UniversalPresenter {

    private static final String TAG = "UniversalPresenter";

    private final String mCategory = "open_sv_daoliu_card";

    private UniversalElement mElement;
    private DPWidgetUniversalParams mWidgetParams;
    /**
     * Set when a request starts and cleared in every response branch; while true, load returns
     * immediately and that call's callback is never invoked.
     */
    private boolean mIsLoading = false;

    private void load(boolean refresh, @Nullable IDPWidgetFactory.Callback callback) {
        // A load with no callback (a refresh) still runs; only the callback calls are skipped.
        if (callback == null) {
            LG.d(TAG, "UniversalPresenter IDPWidgetFactory.Callback is null");
        }
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;

        // The listener gets onDPRequestStart before the request is sent; mWidgetParams itself must
        // already be set, because the request builder below reads it.
        if (mWidgetParams != null && mWidgetParams.mListener != null) {
            mWidgetParams.mListener.onDPRequestStart(null);
            LG.d(TAG, "onDPRequestStart");
        }

        ApiManager.getInstance().feed(new IApiCallback<FeedRsp>() {
            @Override
            public void onApiFailure(int code, String message, @Nullable FeedRsp rsp) {
                LG.d(TAG, "universal interface error: " + code + ", " + message);
                mIsLoading = false;

                if (callback != null) {
                    callback.onError(code, message);
                }
                onResponseFail(code, message, rsp);
            }

            @Override
            public void onApiSuccess(FeedRsp feedRsp) {
                // A null data list becomes an empty list in filter, so it ends in the size check
                // below.
                List<Feed> feedList = filter(feedRsp.getData());
                LG.d(TAG, "universal interface response: " + feedList.size());
                // When nothing survives the filter, the callback gets error -3 and the element
                // keeps its previous list; the listener is not notified of this outcome.
                if (feedList.size() == 0) {
                    mIsLoading = false;
                    if (callback != null) {
                        callback.onError(-3, ErrCode.msg(-3));
                    }
                    return;
                }
                mIsLoading = false;
                // Storing the list before onSuccess means the element passed to the callback
                // already serves the new items from getApiDatas.
                mElement.setData(feedList);
                if (callback != null) {
                    callback.onSuccess(mElement);
                }
                // The listener maps are built from the full response data, not the filtered list;
                // four items with one video yield one stored feed but four maps.
                onResponseSuccess(feedRsp);
            }
        }, FeedReqParams.build()
                .category(mCategory)
                .scene("video_universal_interface")
                .thirdScene(mWidgetParams.mScene)
                .articleLevel(mWidgetParams.mArticleLevel.getLevel()), null);
    }

    /**
     * Keeps items whose isType4Video is true, in their original order, in a new list; null input
     * gives an empty list.
     */
    private List<Feed> filter(List<Feed> feedList) {
        List<Feed> list = new ArrayList<>();
        if (feedList == null) {
            return list;
        }
        for (Feed feed : feedList) {
            // 过滤视频之外类型卡片
            if (feed.isType4Video()) {
                list.add(feed);
            }
        }
        return list;
    }

    public void loadRefresh(IDPWidgetFactory.Callback callback) {
        load(true, callback);
    }

    public void setElement(UniversalElement element) {
        mElement = element;
    }

    public void setWidgetParams(DPWidgetUniversalParams widgetParams) {
        mWidgetParams = widgetParams;
    }

    /**
     * Passes the failure on to the listener. When a response object exists, the listener also gets
     * a map holding its request id, otherwise a null map.
     */
    private void onResponseFail(int code, String message, FeedRsp feedRsp) {
        if (mWidgetParams == null || mWidgetParams.mListener == null) {
            return;
        }
        if (feedRsp == null) {
            mWidgetParams.mListener.onDPRequestFail(code, message, null);
            LG.d(TAG, "onDPRequestFail: code = " + code + ", msg = " + message);
            return;
        }

        // Only the request id is forwarded on failure; no feed fields are available here.
        Map map = new HashMap();
        map.put("req_id", feedRsp.getRequestId());
        mWidgetParams.mListener.onDPRequestFail(code, message, map);
        LG.d(TAG, "onDPRequestFail: code = " + code + ", msg = " + message
                + ", map = " + map.toString());
    }

    private void onResponseSuccess(FeedRsp rsp) {
        if (mWidgetParams == null || mWidgetParams.mListener == null) {
            return;
        }
        if (rsp == null) {
            mWidgetParams.mListener.onDPRequestFail(
                    -3, ErrCode.msg(-3), null);
            LG.d(TAG, "onDPRequestFail: code = -3, msg = "
                    + ErrCode.msg(-3));
            return;
        }
        List<Feed> dataList = rsp.getData();
        if (dataList == null || dataList.isEmpty()) {
            mWidgetParams.mListener.onDPRequestFail(
                    -3, ErrCode.msg(-3), null);
            LG.d(TAG, "onDPRequestFail: code = -3, msg = "
                    + ErrCode.msg(-3));
            return;
        }

        List list = new ArrayList<>();
        Map map = new HashMap();
        // Every map repeats the same request id next to that feed's fields.
        for (Feed feed : dataList) {
            map.put("req_id", rsp.getRequestId());
            map.put("group_id", feed.getGroupId());
            map.put("title", feed.getTitle());
            map.put("video_duration", feed.getVideoDuration());
            map.put("video_size", feed.getVideoSize());
            map.put("category", feed.getCategory());
            // Feeds without user info produce a map with no author_name key at all.
            if (feed.getUserInfo() != null) {
                map.put("author_name", feed.getUserInfo().getName());
            }
            map.put("content_type", feed.getContentType());
            map.put("is_stick", feed.isStick());
            map.put("cover_list", feed.getCoverImages());
            list.add(map);

            // A new map per feed keeps list entries independent; reusing one would leave every
            // entry showing the last feed.
            map = new HashMap();
        }
        mWidgetParams.mListener.onDPRequestSuccess(list);
        // Logs each map after the listener call, so listener code sees the list before the log
        // does.
        for (int i = 0; i < list.size(); i++) {
            LG.d(TAG, "onDPRequestSuccess i = " + i + ", map = " + list.get(i).toString());
        }
    }
}
