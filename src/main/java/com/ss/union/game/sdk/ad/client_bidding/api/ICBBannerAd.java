/*
 * Abstract banner adapter built on ICBBaseAd: a subclass loads in loadInThread, hands its view out
 * through getAdView, and reports each stage by calling the matching call* method. Each call*
 * method forwards to a private bridge in OnBannerAdListener. That bridge posts the abstract
 * *UIThread callback through CBThreadUtils.runOnUIThread, so listener implementations are entered
 * only through that utility. Events raised while no listener is set are dropped.
 */
package com.ss.union.game.sdk.ad.client_bidding.api;

import android.app.Activity;
import android.view.View;

import com.ss.union.game.sdk.ad.client_bidding.bean.CBBannerAdRequestBean;
import com.ss.union.game.sdk.ad.client_bidding.util.CBThreadUtils;

/**
 * 描述：封装一个banner的入口类
 * 继承这个入口类，就能实现一个自己的banner
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public abstract class ICBBannerAd extends ICBBaseAd<CBBannerAdRequestBean, ICBBannerAd.OnBannerAdListener> {

    // Returns the banner content view for the host to place itself, since show has no effect for
    // banners.
    public abstract View getAdView();

    // Left empty, so the inherited show() dispatches to a no-op; display happens through the view
    // from getAdView.
    @Override
    public void showInUIThread(Activity activity) {}

    // Reads mListener into a local once, so a setListener(null) from another thread between the
    // check and the call cannot cause a null dereference. Every call* method below repeats this
    // pattern.
    public void callAdLoaded() {
        OnBannerAdListener listener = mListener;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    // errorCode and errorMsg are passed through unchanged, including a null message.
    public void callAdLoadFailed(int errorCode, String errorMsg) {
        OnBannerAdListener listener = mListener;
        if (listener != null) {
            listener.onAdLoadFailed(errorCode, errorMsg);
        }
    }

    public void callBannerAdShow() {
        OnBannerAdListener listener = mListener;
        if (listener != null) {
            listener.onBannerAdShow();
        }
    }

    public void callBannerAdOpened() {
        OnBannerAdListener listener = mListener;
        if (listener != null) {
            listener.onBannerAdOpened();
        }
    }

    public void callBannerAdLeftApplication() {
        OnBannerAdListener listener = mListener;
        if (listener != null) {
            listener.onBannerAdLeftApplication();
        }
    }

    public void callBannerAdClicked() {
        OnBannerAdListener listener = mListener;
        if (listener != null) {
            listener.onBannerAdClick();
        }
    }

    public void callBannerAdClosed() {
        OnBannerAdListener listener = mListener;
        if (listener != null) {
            listener.onBannerAdClosed();
        }
    }

    // Implementations write the abstract *UIThread methods. The private bridges below are callable
    // from ICBBannerAd because it encloses this class, while subclasses and outside code cannot
    // reach them.
    public static abstract class OnBannerAdListener {

        public abstract void onAdLoadedUIThread();

        public abstract void onAdLoadFailedUIThread(int errorCode, String errorMsg);

        public abstract void onBannerAdShowUIThread();

        public abstract void onBannerAdOpenedUIThread();

        public abstract void onBannerAdLeftApplicationUIThread();

        public abstract void onBannerAdClickUIThread();

        public abstract void onBannerAdClosedUIThread();

        /**
         * Wraps the callback in a Runnable handed to runOnUIThread; the other bridges do the same,
         * capturing their arguments as finals so the Runnable can use them later.
         */
        private void onAdLoaded() {
            CBThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    onAdLoadedUIThread();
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

        private void onBannerAdShow() {
            CBThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    onBannerAdShowUIThread();
                }
            });
        }

        private void onBannerAdOpened() {
            CBThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    onBannerAdOpenedUIThread();
                }
            });
        }

        private void onBannerAdLeftApplication() {
            CBThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    onBannerAdLeftApplicationUIThread();
                }
            });
        }

        private void onBannerAdClick() {
            CBThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    onBannerAdClickUIThread();
                }
            });
        }

        private void onBannerAdClosed() {
            CBThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    onBannerAdClosedUIThread();
                }
            });
        }
    }
}
