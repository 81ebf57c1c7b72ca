/*
 * Wraps a loaded mediation splash. showSplashAd moves itself onto the main thread, installs a
 * listener that reports show, click and dismiss, posts every event to the game's callback, and
 * then starts the ad. Set the callback before showing, because the listener keeps the callback it
 * found at show time. destroy releases the underlying ad.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

import android.os.Looper;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdSplashAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.log.MediationAdLogger;
import com.ss.union.game.sdk.ad.ad_mediation.report.AdMediationReporter;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;

/**
 * A loaded mediation splash: shown in a container, its events posted to the game's callback on the
 * main thread.
 */
public class SplashAdWrapper {
    private final GMSplashAd splashAd;
    private final LGMediationAdSplashAdDTO adDto;
    private InteractionCallback callback;

    public interface InteractionCallback {
        void onAdShow();

        void onAdShowFail(int code, String message);

        void onAdClicked();

        void onAdSkip();

        void onAdDismiss();
    }

    public SplashAdWrapper(GMSplashAd splashAd, LGMediationAdSplashAdDTO adDto) {
        this.splashAd = splashAd;
        this.adDto = adDto;
    }

    /**
     * Affects only later showSplashAd calls; a show already started keeps the callback it
     * captured.
     */
    public void setInteractionCallback(InteractionCallback callback) {
        this.callback = callback;
    }

    public void showSplashAd(final ViewGroup container) {
        // When called off the main thread, the method re-posts itself and returns, so the code
        // below always runs on the main thread.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    showSplashAd(container);
                }
            });
            return;
        }
        MediationAdLogger.log("showSplashAd() start");
        // The callback is captured once, so if it is null here, events from this show are still
        // reported but never forwarded.
        final InteractionCallback target = callback;
        splashAd.setAdSplashListener(new GMSplashAdListener() {
            @Override
            public void onAdShow() {
                // Reporting runs on whatever thread the SDK uses to call the listener, before the
                // post and whether or not a callback is set.
                AdMediationReporter.reportAdShow(adDto.codeID, "splash");
                post(new Runnable() {
                    @Override
                    public void run() {
                        target.onAdShow();
                    }
                });
            }

            @Override
            public void onAdShowFail(final AdError adError) {
                // Show failures and skips are forwarded without a report.
                post(new Runnable() {
                    @Override
                    public void run() {
                        target.onAdShowFail(adError.code, adError.message);
                    }
                });
            }

            @Override
            public void onAdClicked() {
                AdMediationReporter.reportAdClick(adDto.codeID, "splash");
                post(new Runnable() {
                    @Override
                    public void run() {
                        target.onAdClicked();
                    }
                });
            }

            @Override
            public void onAdSkip() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        target.onAdSkip();
                    }
                });
            }

            @Override
            public void onAdDismiss() {
                AdMediationReporter.reportAdClose(adDto.codeID, "splash");
                post(new Runnable() {
                    @Override
                    public void run() {
                        target.onAdDismiss();
                    }
                });
            }

            // Posting to the main thread keeps every game callback on one thread, whichever thread
            // the SDK used.
            private void post(Runnable runnable) {
                if (target != null) {
                    MainThreadExecutor.post(runnable);
                } else {
                    MediationAdLogger.log("SplashAd InteractionCallback is null");
                }
            }
        });
        // The listener is installed before showAd, so every event from this show reaches it.
        splashAd.showAd(container);
    }

    public void destroy() {
        if (splashAd != null) {
            splashAd.destroy();
        }
    }
}
