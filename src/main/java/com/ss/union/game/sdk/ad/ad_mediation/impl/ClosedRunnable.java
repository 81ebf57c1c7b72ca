/*
 * Runnable that passes an interstitial close to the game callback held by the listener; it is
 * posted to the main thread, and it only logs when the listener has no callback.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

import com.ss.union.game.sdk.ad.ad_mediation.log.MediationAdLogger;

public class ClosedRunnable implements Runnable{
  public final InterstitialListener listener;

  public ClosedRunnable(InterstitialListener listener){
    this.listener = listener;
  }

  @Override
  public void run() {
    if (listener.callback != null) {
      listener.callback.onInterstitialFullClosed();
    } else {
      MediationAdLogger.log("InterstitialFullAd InteractionCallback is null");
    }
  }
}
