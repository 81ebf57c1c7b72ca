/*
 * Fetches banner feeds from the API and turns the first video feed into a BannerElement handed to
 * the caller's callback. setWidgetParams must run before loadRefresh, since the request reads
 * width, height and scene from the params. A loading flag drops overlapping requests until the
 * current one answers. Besides the callback, the params' draw listener is told when a request
 * starts and, after it ends, receives either failure details or one map per returned feed.
 */
package com.bytedance.sdk.dp.core.business.bucomponent.banner;

import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.DPWidgetBannerParams;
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

public class BannerPresenter {
    private static final String TAG = "BannerPresenter";

    /**
     * Set before each request and cleared in both API callbacks; while it is true, load() returns
     * at once without calling the callback.
     */
    private boolean mIsLoading = false;
    private String mCategory;
    private DPWidgetBannerParams mWidgetParams;

    /**
     * Only video-type feeds can fill the banner. A null list from the response yields an empty list.
     */
    private List<Feed> filter(List<Feed> feeds) {
        List<Feed> list = new ArrayList<>();
        if (feeds == null) {
            return list;
        }
        for (Feed feed : feeds) {
            if (feed.isType4Video()) {
                list.add(feed);
            }
        }
        return list;
    }

    public void setWidgetParams(DPWidgetBannerParams params, String category) {
        mWidgetParams = params;
        mCategory = category;
    }

    public void loadRefresh(IDPWidgetFactory.Callback callback) {
        load(true, callback);
    }

    private void load(boolean isRefresh, final IDPWidgetFactory.Callback callback) {
        // A null callback ends the call before the loading flag is set, so it does not block later
        // loads.
        if (callback == null) {
            LG.d(TAG, "BannerPresenter IDPWidgetFactory.Callback is null");
            return;
        }
        if (mIsLoading) {
            // A call made while a request is in flight is dropped with no callback at all.
            return;
        }
        mIsLoading = true;
        if (mWidgetParams != null) {
            IDPDrawListener listener = mWidgetParams.mListener;
            if (listener != null) {
                // The start notification carries no map.
                listener.onDPRequestStart(null);
                LG.d(TAG, "onDPRequestStart");
            }
        }
        ApiManager.getInstance().feed(new IApiCallback<FeedRsp>() {
                                          @Override
                                          public void onApiSuccess(FeedRsp rsp) {
                                              // Filtering runs before the size check, so a
                                              // response holding only non-video feeds reaches the
                                              // callback as error -3.
                                              List<Feed> feeds = filter(rsp.getData());
                                              LG.d(TAG, "banner response: " + feeds.size());
                                              // The flag is cleared before the callback runs, so
                                              // the callback may start another load.
                                              mIsLoading = false;
                                              if (feeds.size() == 0) {
                                                  callback.onError(-3, ErrCode.msg(-3));
                                                  return;
                                              }

                                              // Only the first video feed becomes the element; the
                                              // remaining ones are not used for it.
                                              BannerElement element = new BannerElement(feeds.get(0), mWidgetParams, mCategory);
                                              callback.onSuccess(element);
                                              // The listener is given the unfiltered response, so
                                              // its maps also describe feeds the filter dropped.
                                              onResponseSuccess(rsp);
                                          }

                                          @Override
                                          public void onApiFailure(int code, String msg, @Nullable FeedRsp feedRsp) {
                                              LG.d(TAG, "video single card error: " + code + ", " + msg);
                                              mIsLoading = false;
                                              // On failure the callback is notified first, then
                                              // the listener.
                                              callback.onError(code, msg);
                                              onResponseFail(code, msg, feedRsp);
                                          }
                                      }, FeedReqParams.build()
                        .category(mCategory).width(mWidgetParams.mWidth).height(mWidgetParams.mHeight)
                        .scene("video_banner").thirdScene(mWidgetParams.mScene),
                null);
    }

    /**
     * Forwards a failure to the draw listener; when a response object came back, its request id is
     * passed in a one-entry map under "req_id", otherwise the map is null.
     */
    private void onResponseFail(int localCode, String localMessage, FeedRsp rsp) {
        if (mWidgetParams != null && mWidgetParams.mListener != null) {
            if (rsp == null) {
                mWidgetParams.mListener.onDPRequestFail(localCode, localMessage, null);
                LG.d(TAG, "onDPRequestFail: code = " + localCode + ", msg = " + localMessage);
            } else {
                Map<String, Object> map = new HashMap<>();
                map.put("req_id", rsp.getRequestId());
                mWidgetParams.mListener.onDPRequestFail(localCode, localMessage, map);
                LG.d(TAG, "onDPRequestFail: code = " + localCode + ", msg = " + localMessage + ", map = " + map.toString());
            }
        }
    }

    private void onResponseSuccess(FeedRsp rsp) {
        if (mWidgetParams != null && mWidgetParams.mListener != null) {
            if (rsp == null) {
                // A null response is reported to the listener as failure -3 even though the API
                // call succeeded.
                mWidgetParams.mListener.onDPRequestFail(-3, ErrCode.msg(-3), null);
                LG.d(TAG, "onDPRequestFail: code = -3, msg = " + ErrCode.msg(-3));
                return;
            }

            // The raw data is used here, so for three returned feeds of which one is video, the
            // listener still gets three maps.
            List<Feed> feeds = rsp.getData();

            if (feeds != null && !feeds.isEmpty()) {
                List<Map<String, Object>> mapList = new ArrayList<>();
                Map<String, Object> map = new HashMap<>();

                for (Feed feed : feeds) {
                    // Each map repeats the response's request id alongside that feed's fields.
                    map.put("req_id", rsp.getRequestId());
                    map.put("group_id", feed.getGroupId());
                    map.put("title", feed.getTitle());
                    map.put("video_duration", feed.getVideoDuration());
                    map.put("video_size", feed.getVideoSize());
                    map.put("category", feed.getCategory());
                    // author_name is left out of the map when the feed has no user info.
                    if (feed.getUserInfo() != null) {
                        map.put("author_name", feed.getUserInfo().getName());
                    }
                    map.put("content_type", feed.getContentType());
                    map.put("is_stick", feed.isStick());
                    map.put("cover_list", feed.getCoverImages());
                    mapList.add(map);
                    // A new map is made after each one is added, so every list entry is a separate
                    // map.
                    map = new HashMap<>();
                }
                // The listener gets the whole list in one call; the maps are logged one by one
                // only afterwards.
                mWidgetParams.mListener.onDPRequestSuccess(mapList);
                for (int i = 0; i < mapList.size(); i++) {
                    LG.d(TAG, "onDPRequestSuccess i = " + i + ", map = " + mapList.get(i).toString());
                }
            } else {
                // A null or empty feed list is reported to the listener as failure -3.
                mWidgetParams.mListener.onDPRequestFail(-3, ErrCode.msg(-3), null);
                LG.d(TAG, "onDPRequestFail: code = -3, msg = " + ErrCode.msg(-3));
            }
        }
    }
}
