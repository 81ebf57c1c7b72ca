/*
 * Passes a show failure's error code and message to the game callback on the main thread, and logs
 * instead when the listener holds no callback.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

import com.bytedance.msdk.api.AdError;
import com.ss.union.game.sdk.ad.ad_mediation.log.MediationAdLogger;

public class ShowFailRunnable implements Runnable{
  public final InterstitialListener listener;
  public final AdError error;

  public ShowFailRunnable(InterstitialListener listener, AdError error){
    this.listener = listener;
    this.error = error;
  }

  @Override
  public void run() {
    if (listener.callback != null) {
      listener.callback.onInterstitialFullShowFail(error.code, error.message);
    } else {
      MediationAdLogger.log("InterstitialFullAd InteractionCallback is null");
    }
  }
}
