/*
 * Receives the mediation ad's events for one show and forwards the ones the game needs to the main
 * thread as small runnables, each reading this listener's public fields. Opened, left-application
 * and reward-verify events are only logged. The callback is fixed at construction and may be null;
 * in that case each runnable logs instead of calling it.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

import android.support.annotation.NonNull;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener;
import com.ss.union.game.sdk.ad.ad_mediation.log.MediationAdLogger;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdInterstitialFullAd;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;

public class InterstitialListener implements GMInterstitialFullAdListener {
  /**
   * Gives ShowEcpmRunnable access to the owning wrapper's ecpm formatting and server request.
   */
  public final InterstitialFullAdImpl adImpl;
  /**
   * Source of the media extra info that is read on the show event.
   */
  public final GMInterstitialFullAd ad;
  public final LGMediationAdInterstitialFullAd.InteractionCallback callback;

  public InterstitialListener(InterstitialFullAdImpl adImpl,
                              GMInterstitialFullAd ad,
                              LGMediationAdInterstitialFullAd.InteractionCallback callback) {
    this.adImpl = adImpl;
    this.ad = ad;
    this.callback = callback;
  }

  @Override
  public void onAdLeftApplication() {
    MediationAdLogger.log("onAdLeftApplication()");
  }

  @Override
  public void onAdOpened() {
    MediationAdLogger.log("onAdOpened()");
  }

  @Override
  public void onInterstitialFullClick() {
    MediationAdLogger.log("onInterstitialFullClick() click");
    // Posting keeps game callbacks on the main thread, whichever thread the mediation layer calls
    // from.
    MainThreadExecutor.post(new ClickRunnable(this));
  }

  @Override
  public void onInterstitialFullClosed() {
    MediationAdLogger.log("onInterstitialFullClosed() close");
    MainThreadExecutor.post(new ClosedRunnable(this));
  }

  @Override
  public void onInterstitialFullShow() {
    MediationAdLogger.log("onInterstitialFullShow() show");
    // The show event is the only path that may make a network request before the game hears of it.
    MainThreadExecutor.post(new ShowEcpmRunnable(this));
  }

  @Override
  public void onInterstitialFullShowFail(@NonNull AdError adError) {
    MediationAdLogger.log("onInterstitialFullShowFail() onInterstitialFullShowFail code = "
        + adError.code + "--message = " + adError.message);
    // The error object is captured now and unpacked into code and message on the main thread.
    MainThreadExecutor.post(new ShowFailRunnable(this, adError));
  }

  @Override
  public void onRewardVerify(@NonNull RewardItem rewardItem) {
    MediationAdLogger.log("onRewardVerify()");
  }

  @Override
  public void onSkippedVideo() {
    MediationAdLogger.log("onSkippedVideo() skip");
    MainThreadExecutor.post(new SkipRunnable(this));
  }

  @Override
  public void onVideoComplete() {
    MediationAdLogger.log("onVideoComplete() complete");
    MainThreadExecutor.post(new VideoCompleteRunnable(this));
  }

  @Override
  public void onVideoError() {
    MediationAdLogger.log("onVideoError() error");
    MainThreadExecutor.post(new VideoErrorRunnable(this));
  }
}
