/*
 * Loads one video for the in-app push widget. setWidgetParams must be called first, since the
 * request reads the scene and article level from the params. loadRefresh asks ApiManager for a
 * feed in the video_inner_push scene, keeps only video items, and passes an InnerPushElement for
 * the first one to the caller's callback. The widget listener gets a start notice, then a success
 * list or failure details. A loading flag drops calls made while a request is in flight.
 */
package com.bytedance.sdk.dp.core.business.bucomponent.innerpush;

import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.DPWidgetInnerPushParams;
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

public class InnerPushPresenter {
    private static final String TAG = "PushPresenter";
    private DPWidgetInnerPushParams mWidgetParams;
    private String mCategory;
    private boolean mIsLoading = false;

    /**
     * Keeps only items whose isType4Video is true, in their original order; an empty input gives
     * an empty list.
     */
    private List<Feed> filter(List<Feed> data) {
        List<Feed> list = new ArrayList<>();
        for (Feed feed : data) {
            if (feed.isType4Video()) {
                list.add(feed);
            }
        }
        return list;
    }

    private void load(boolean pullDown, IDPWidgetFactory.Callback callback) {
        if (callback == null) {
            LG.d(TAG, "InnerPushPresenter IDPWidgetFactory.Callback is null");
            return;
        }
        // A call made while a request is pending returns without touching its callback, so that
        // caller never hears back.
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;

        if (mWidgetParams != null && mWidgetParams.mListener != null) {
            mWidgetParams.mListener.onDPRequestStart(null);
            LG.d(TAG, "onDPRequestStart");
        }

        ApiManager.getInstance().feed(new IApiCallback<FeedRsp>() {
            @Override
            public void onApiSuccess(FeedRsp data) {
                List<Feed> list = data.getData() == null ? new ArrayList<Feed>() : filter(data.getData());
                LG.d(TAG, "banner response: " + list.size());
                // The flag is cleared before the callback runs, so the callback can start a new
                // load.
                mIsLoading = false;
                // If no item is a video, the caller gets error -3 and the widget listener gets no
                // further notice for this response.
                if (list.size() == 0) {
                    callback.onError(-3, ErrCode.msg(-3));
                    return;
                }
                // 处理结果
                callback.onSuccess(new InnerPushElement(list.get(0), mWidgetParams, mCategory));
                // The listener receives every item of the response, not only the filtered videos.
                onResponseSuccess(data);
            }

            @Override
            public void onApiFailure(int code, String message, @Nullable FeedRsp data) {
                LG.d(TAG, "video single card error: " + code + ", " + message);
                mIsLoading = false;
                callback.onError(code, message);
                onResponseFail(code, message, data);
            }
        }, FeedReqParams.build()
                .category(mCategory)
                .scene("video_inner_push")
                .thirdScene(mWidgetParams.mScene)
                .articleLevel(mWidgetParams.mArticleLevel.getLevel()), null);
    }

    private void onResponseFail(int code, String msg, FeedRsp result) {
        if (mWidgetParams != null && mWidgetParams.mListener != null) {
            // Without a response body the failure carries no extra data; with one, a map holding
            // only its request id is attached.
            if (result == null) {
                mWidgetParams.mListener.onDPRequestFail(code, msg, null);
                LG.d(TAG, "onDPRequestFail: "
                        + "code = " + code + ", msg = " + msg);
                return;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("req_id", result.getRequestId());
            mWidgetParams.mListener.onDPRequestFail(code, msg, map);
            LG.d(TAG, "onDPRequestFail: "
                    + "code = " + code + ", msg = " + msg + ", map = " + map.toString());
        }
    }

    private void onResponseSuccess(FeedRsp result) {
        if (mWidgetParams != null && mWidgetParams.mListener != null) {
            // With no response, or an empty item list, the listener gets failure -3 instead of a
            // success list.
            if (result == null) {
                mWidgetParams.mListener.onDPRequestFail(
                        -3,
                        ErrCode.msg(-3),
                        null);
                LG.d(TAG, "onDPRequestFail: "
                        + "code = -3"
                        + ", msg = " + ErrCode.msg(-3));
                return;
            }
            List<Feed> feeds = result.getData();
            if (feeds == null || feeds.isEmpty()) {
                mWidgetParams.mListener.onDPRequestFail(
                        -3,
                        ErrCode.msg(-3),
                        null);
                LG.d(TAG, "onDPRequestFail: "
                        + "code = -3"
                        + ", msg = " + ErrCode.msg(-3));
                return;
            }

            // Builds one map per feed, in response order. For example, two feeds give a list of
            // two maps, each with the shared req_id plus that item's fields. author_name is
            // present only when the item has user info.
            List<Map<String, Object>> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            for (Feed feed : feeds) {
                map.put("req_id", result.getRequestId());
                map.put("group_id", feed.getGroupId());
                map.put("title", feed.getTitle());
                map.put("video_duration", feed.getVideoDuration());
                map.put("video_size", feed.getVideoSize());
                map.put("category", feed.getCategory());
                if (feed.getUserInfo() != null) {
                    map.put("author_name", feed.getUserInfo().getName());
                }
                map.put("content_type", feed.getContentType());
                map.put("is_stick", feed.isStick());
                map.put("cover_list", feed.getCoverImages());
                list.add(map);
                // A fresh map for each item, so the maps in the list are never the same object.
                map = new HashMap<>();
            }
            mWidgetParams.mListener.onDPRequestSuccess(list);
            for (int i = 0; i < list.size(); i++) {
                LG.d(TAG, "onDPRequestSuccess "
                        + "i = " + i
                        + ", map = " + list.get(i).toString());
            }
        }
    }

    public void loadRefresh(IDPWidgetFactory.Callback callback) {
        load(true, callback);
    }

    public void setWidgetParams(DPWidgetInnerPushParams params, String category) {
        mWidgetParams = params;
        mCategory = category;
    }

}
