/*
 * Runnable that passes an interstitial click to the game callback held by the listener; it is
 * posted to the main thread, and it only logs when the listener has no callback.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

import com.ss.union.game.sdk.ad.ad_mediation.log.MediationAdLogger;

public class ClickRunnable implements Runnable{
  public final InterstitialListener listener;

  public ClickRunnable(InterstitialListener listener){
    this.listener = listener;
  }

  @Override
  public void run() {
    if (listener.callback != null) {
      listener.callback.onInterstitialFullClick();
    } else {
      MediationAdLogger.log("InterstitialFullAd InteractionCallback is null");
    }
  }
}
