/*
 * Adapter base for native express ads, where loading yields a list of CBLGNativeExpressAdView
 * items instead of one showable ad. Every per-ad hook of ICBBaseAd is fixed here as final: eCPM is
 * 0, the container is never ready, and bid result, show and lifecycle calls are ignored. A
 * subclass therefore implements only loadInThread and reports its outcome through callAdLoaded or
 * callAdLoadFailed.
 */
package com.ss.union.game.sdk.ad.client_bidding.api;

import android.app.Activity;

import com.ss.union.game.sdk.ad.client_bidding.bean.CBLGNativeExpressAdView;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBNativeExpressAdRequestBean;
import com.ss.union.game.sdk.ad.client_bidding.util.CBThreadUtils;

import java.util.List;
import java.util.Map;

/**
 * 描述：封装一个native express的入口类
 * 继承这个入口类，就能实现一个自己的native express
 *
 */
public abstract class ICBNativeExpressAd
        extends ICBBaseAd<Object, ICBNativeExpressAd.OnNativeExpressAdListener> {

    /**
     * A constant 0 for the container; each CBLGNativeExpressAdView in the loaded list carries its
     * own getECPM.
     */
    @Override
    public final double getECPM() {
        return 0;
    }

    @Override
    public final boolean isReadyStatus() {
        return false;
    }

    @Override
    public final void receiveBidResultInUIThread(boolean win, double winnerPrice, int loseReason,
                                                 Map<String, Object> extra) {}

    @Override
    public final void showInUIThread(Activity activity) {}

    @Override
    public final void onResume() {}

    @Override
    public final void onPause() {}

    @Override
    public final void onDestroy() {}

    /**
     * The list is passed as-is, including empty or null, to onAdLoadedUIThread. mListener is read
     * once into a local so a concurrent setListener(null) cannot slip in between the check and the
     * call.
     */
    public void callAdLoaded(List<CBLGNativeExpressAdView> adList) {
        OnNativeExpressAdListener listener = mListener;
        if (listener != null) {
            listener.onAdLoaded(adList);
        }
    }

    public void callAdLoadFailed(int errorCode, String errorMsg) {
        OnNativeExpressAdListener listener = mListener;
        if (listener != null) {
            listener.onAdLoadFailed(errorCode, errorMsg);
        }
    }

    /**
     * The private bridges are reachable from ICBNativeExpressAd because it encloses this class,
     * but not from subclasses. The UIThread methods are therefore entered only through
     * runOnUIThread.
     */
    public static abstract class OnNativeExpressAdListener {

        public abstract void onAdLoadedUIThread(List<CBLGNativeExpressAdView> adList);

        public abstract void onAdLoadFailedUIThread(int errorCode, String errorMsg);

        private void onAdLoaded(final List<CBLGNativeExpressAdView> adList) {
            CBThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    onAdLoadedUIThread(adList);
                }
            });
        }

        private void onAdLoadFailed(final int errorCode, final String errorMsg) {
            CBThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    onAdLoadFailedUIThread(errorCode, errorMsg);
                }
            });
        }
    }
}
