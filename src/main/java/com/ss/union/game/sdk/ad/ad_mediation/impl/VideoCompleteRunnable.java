/*
 * Runnable that passes video completion to the game callback held by the listener on the main
 * thread, and only logs when there is no callback.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

import com.ss.union.game.sdk.ad.ad_mediation.log.MediationAdLogger;

public class VideoCompleteRunnable implements Runnable{
  public final InterstitialListener listener;

  public VideoCompleteRunnable(InterstitialListener listener){
    this.listener = listener;
  }

  @Override
  public void run() {
    if (listener.callback != null) {
      listener.callback.onVideoComplete();
    } else {
      MediationAdLogger.log("InterstitialFullAd InteractionCallback is null");
    }
  }
}
