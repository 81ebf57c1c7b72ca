/*
 * Fetches feeds for the text-chain widget and spreads the result to three receivers: the element,
 * the optional factory callback and the params listener. load sends a request for a fixed category
 * with the widget's scene and article level, and keeps only video items. It hands those items to
 * the element through setData, then notifies the callback and the listener. The mIsLoading flag
 * makes overlapping loads return at once, and each response branch clears it. setElement and
 * setWidgetParams must be called before loadRefresh, because the request builder and success
 * handler use both fields directly.
 */
package com.bytedance.sdk.dp.core.business.bucomponent.textlink;

import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.DPWidgetTextChainParams;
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

public class TextChainPresenter {

    private static final String TAG = "TextLinkPresenter";

    private final String mCategory = "open_sv_daoliu_card";

    private TextChainElement mElement;
    private DPWidgetTextChainParams mWidgetParams;
    /**
     * True from the start of a request until either response branch runs; any load called in
     * between returns without notifying its callback.
     */
    private boolean mIsLoading = false;

    private void load(boolean refresh, @Nullable IDPWidgetFactory.Callback callback) {
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;

        // The listener hears of the request before it is sent; the request itself reads
        // mWidgetParams without a null check.
        if (mWidgetParams != null && mWidgetParams.mListener != null) {
            mWidgetParams.mListener.onDPRequestStart(null);
            LG.d(TAG, "onDPRequestStart");
        }

        ApiManager.getInstance().feed(new IApiCallback<FeedRsp>() {
            @Override
            public void onApiFailure(int code, String message, @Nullable FeedRsp rsp) {
                LG.d(TAG, "text chain error: " + code + ", " + message);
                mIsLoading = false;

                if (callback != null) {
                    callback.onError(code, message);
                }
                onResponseFail(code, message, rsp);
            }

            @Override
            public void onApiSuccess(FeedRsp feedRsp) {
                // filter turns null data into an empty list, so the size check below also covers a
                // response without data.
                List<Feed> feedList = filter(feedRsp.getData());
                LG.d(TAG, "text chain response: " + feedList.size());
                // Example: a response with three items, none of them video, ends here with error
                // -3 for the callback; the element keeps its previous list and the listener gets
                // no result call.
                if (feedList.size() == 0) {
                    mIsLoading = false;
                    if (callback != null) {
                        callback.onError(-3, ErrCode.msg(-3));
                    }
                    return;
                }
                mIsLoading = false;
                // setData runs before onSuccess so the element handed to the callback already
                // holds the new list.
                mElement.setData(feedList);
                if (callback != null) {
                    callback.onSuccess(mElement);
                }
                // The listener is built from the unfiltered response data, so with five items of
                // which two are video, the element gets two feeds but the listener gets five maps.
                onResponseSuccess(feedRsp);
            }
        }, FeedReqParams.build()
                .category(mCategory)
                .scene("video_text_chain")
                .thirdScene(mWidgetParams.mScene)
                .articleLevel(mWidgetParams.mArticleLevel.getLevel()), null);
    }

    /**
     * Returns a new list holding only items where isType4Video is true; the input list is never
     * modified.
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

    public void setElement(TextChainElement element) {
        mElement = element;
    }

    public void setWidgetParams(DPWidgetTextChainParams widgetParams) {
        mWidgetParams = widgetParams;
    }

    /**
     * The listener receives a map containing only the request id when a response object came with
     * the failure, otherwise a null map.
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

        // Builds one map per feed with request id, feed fields and cover images, then passes the
        // whole list to onDPRequestSuccess.
        List list = new ArrayList<>();
        Map map = new HashMap();
        for (Feed feed : dataList) {
            map.put("req_id", rsp.getRequestId());
            map.put("group_id", feed.getGroupId());
            map.put("title", feed.getTitle());
            map.put("video_duration", feed.getVideoDuration());
            map.put("video_size", feed.getVideoSize());
            map.put("category", feed.getCategory());
            // The author_name key is left out entirely for feeds without user info.
            if (feed.getUserInfo() != null) {
                map.put("author_name", feed.getUserInfo().getName());
            }
            map.put("content_type", feed.getContentType());
            map.put("is_stick", feed.isStick());
            map.put("cover_list", feed.getCoverImages());
            list.add(map);

            // A fresh map is needed for each feed; reusing one map would make every list entry the
            // same object holding the last feed's values.
            map = new HashMap();
        }
        mWidgetParams.mListener.onDPRequestSuccess(list);
        for (int i = 0; i < list.size(); i++) {
            LG.d(TAG, "onDPRequestSuccess i = " + i + ", map = " + list.get(i).toString());
        }
    }
}
