/*
 * Loads ks feed ads for the client-bidding native express interface and hands them back as views.
 * loadAd builds a scene from the request's id, size and count. The feed listener wraps every
 * returned ad in a KsFeedExpressAdView before reporting the list as loaded, and errors or a null
 * list are reported as failures. Unlike the other wrappers, this class keeps no ad object, only
 * posId.
 */
package com.ss.union.game.sdk.ad.ks;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBNativeExpressAd;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBNativeExpressAdRequestBean;
import com.ss.union.game.sdk.ad.client_bidding.constant.CBAdErrorCode;

import java.util.ArrayList;
import java.util.List;

public class KSNativeExpressAd extends ICBNativeExpressAd {

    /**
     * Set from requestBean.ritId in loadAd and used as the scene id, as log context and as the
     * prefix for each view id.
     */
    private String posId;

    @Override
    public void loadInThread(Context context, Object requestBean) {
        // The request must be a CBNativeExpressAdRequestBean, or the cast throws.
        loadAd(context, (CBNativeExpressAdRequestBean) requestBean);
    }


    /**
     * Both parameters are final because the anonymous listener uses them to build each view.
     */
    public void loadAd(final Context context, final CBNativeExpressAdRequestBean requestBean) {
        posId = requestBean.ritId;
        KsLoadManager loadManager = KsAdSDK.getLoadManager();
        if (loadManager != null) {
            log("start load");
            // posId must parse as a long; width, height and ad count come straight from the
            // request.
            loadManager.loadConfigFeedAd(new KsScene.Builder(Long.parseLong(posId))
                            .width(requestBean.expectWidth)
                            .height(requestBean.expectHeight)
                            .adNum(requestBean.adCount)
                            .build()
                    , new KsLoadManager.FeedAdListener() {
                        @Override
                        public void onError(int code, String msg) {
                            logFromListener(KSNativeExpressAd.this, "onError code = " + code + "---message = " + msg);
                            notifyLoadFailedOnError(KSNativeExpressAd.this, code, msg);
                        }

                        @Override
                        public void onFeedAdLoad(List<KsFeedAd> list) {
                            logFromListener(KSNativeExpressAd.this, "onADLoaded list.size = " + (list != null ? list.size() : 0));
                            List<KsFeedExpressAdView> ksFeedExpressAdViews = new ArrayList<>();
                            // A non-null list is reported as loaded even when it is empty, in
                            // which case the view list is empty; only a null list counts as a
                            // failure.
                            if (list != null) {
                                for (int i = 0; i < list.size(); i++) {
                                    // Each view gets an id made of posId, an underscore and its
                                    // index, so two ads for 123 become 123_0 and 123_1.
                                    KsFeedExpressAdView adView = new KsFeedExpressAdView(
                                            context,
                                            posId + "_" + i,
                                            list.get(i),
                                            requestBean);
                                    ksFeedExpressAdViews.add(adView);
                                }
                                notifyAdLoaded(KSNativeExpressAd.this, ksFeedExpressAdViews);
                            } else {// 空字段 回调兜底
                                notifyLoadFailedEmpty(KSNativeExpressAd.this, CBAdErrorCode.LOAD_ERROR.code, CBAdErrorCode.LOAD_ERROR.msg + "");
                            }
                        }
                    });
        } else {
            log("loadInThread error loadManager is null");
            // Without a load manager the load fails immediately, with a suffix saying why.
            notifyLoadFailedOnError(this, CBAdErrorCode.LOAD_ERROR.code, CBAdErrorCode.LOAD_ERROR.msg + "loadManager is null");
        }

    }

    private void log(String msg) {
        KSLogger.log("KSNativeExpressAd", posId, msg);
    }

    private void logError(String msg, Throwable throwable) {
        KSLogger.logError("KSNativeExpressAd", posId, msg, throwable);
    }

    /**
     * The list is passed untyped to callAdLoaded.
     */
    private static void notifyAdLoaded(KSNativeExpressAd ksNativeExpressAd, List views) {
        ksNativeExpressAd.callAdLoaded(views);
    }

    private static void notifyLoadFailedEmpty(KSNativeExpressAd ksNativeExpressAd, int code, String message) {
        ksNativeExpressAd.callAdLoadFailed(code, message);
    }

    private static void notifyLoadFailedOnError(KSNativeExpressAd ksNativeExpressAd, int code, String message) {
        ksNativeExpressAd.callAdLoadFailed(code, message);
    }

    private static void logFromListener(KSNativeExpressAd ksNativeExpressAd, String msg) {
        ksNativeExpressAd.log(msg);
    }
}
