/*
 * Keeps the widget params, ad keys and category that the caller sets, then builds
 * VideoCardElements from one of two sources. loadRefresh uses a fresh feed request, and
 * loadInternal uses a list already in hand. Both paths report an empty list as error -3; otherwise
 * they hand the element to the factory callback. buildElement keeps the plain feeds and a mixed
 * copy that gets an ad cell when AdManager has one for the card key. The setters should run before
 * loading, because the request and the element read those fields.
 */
package com.bytedance.sdk.dp.core.business.buvideocard;

import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.core.api.ApiManager;
import com.bytedance.sdk.dp.core.api.req.FeedReqParams;
import com.bytedance.sdk.dp.core.api.rsp.FeedRsp;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.reporter.RVExposeReporter;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.FeedAdModel;
import com.bytedance.sdk.dp.net.api.ErrCode;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.utils.LG;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the video card's feeds (or takes the ones a news list hands in) and gives the caller a
 * VideoCardElement with them; when the card ad loader has an ad, an ad cell follows the first
 * video.
 */
public class VideoCardPresenter {

    private static final String TAG = "VideoCardPresenter";

    private DPWidgetVideoCardParams mWidgetParams;
    private AdKey mAdKey;
    private AdKey mDrawMixAdKey;
    private String mCategory;
    /**
     * Guards loadRefresh so that only one request runs at a time. Either API callback clears it.
     */
    private boolean mIsLoading = false;

    public void setWidgetParams(DPWidgetVideoCardParams params) {
        mWidgetParams = params;
    }

    public void setAdKey(AdKey adKey, AdKey drawMixAdKey) {
        mAdKey = adKey;
        mDrawMixAdKey = drawMixAdKey;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    public void loadRefresh(final IDPWidgetFactory.Callback callback, final int cardType) {
        // A null callback, or a request already running, makes the call a no-op. The second caller
        // then gets no callback at all.
        if (callback == null || mIsLoading) {
            return;
        }
        mIsLoading = true;
        // The request carries the category, the fixed scene "video_card", and the host's scene as
        // third scene when params are set.
        ApiManager.getInstance().feed(new IApiCallback<FeedRsp>() {
            @Override
            public void onApiSuccess(FeedRsp response) {
                mIsLoading = false;
                List<Feed> feeds = response.getData();
                LG.d(TAG, "video card response: " + (feeds == null ? 0 : feeds.size()));
                if (feeds == null || feeds.isEmpty()) {
                    // Null or empty data counts as a failure and uses the same code as
                    // loadInternal.
                    callback.onError(-3, ErrCode.msg(-3));
                    return;
                }
                callback.onSuccess(buildElement(feeds, cardType, null));
            }

            @Override
            public void onApiFailure(int code, String msg, @Nullable FeedRsp response) {
                mIsLoading = false;
                callback.onError(code, msg);
            }
        }, FeedReqParams.build().category(mCategory).scene("video_card")
                .thirdScene(mWidgetParams == null ? null : mWidgetParams.mScene), null);
    }

    /**
     * No request is made here; the list comes from the caller. The client show listener goes on to
     * the element, where loadRefresh passes null instead.
     */
    public void loadInternal(List<Feed> list, IDPWidgetFactory.Callback callback, int cardType,
                             RVExposeReporter.IClientShowListener listener) {
        if (callback == null) {
            return;
        }
        if (list == null || list.isEmpty()) {
            callback.onError(-3, ErrCode.msg(-3));
            return;
        }
        callback.onSuccess(buildElement(list, cardType, listener));
    }

    private VideoCardElement buildElement(List<Feed> feeds, int cardType, RVExposeReporter.IClientShowListener listener) {
        // Both lists are copies, so inserting the ad cell never changes the caller's list or the
        // original copy.
        List<Object> original = new ArrayList<Object>(feeds);
        List<Object> mixed = new ArrayList<Object>(feeds);
        // Example: feeds [A, B, C] with an ad give [A, ad, B, C]. A single feed [A] gives [A, ad];
        // add at index 1 is valid because both callers reject empty lists.
        if (AdManager.inst().hasAd(mAdKey, 0)) {
            mixed.add(1, new FeedAdModel());
        }
        return new VideoCardElement(original, mixed, mWidgetParams, cardType, mAdKey, mCategory, listener);
    }
}
