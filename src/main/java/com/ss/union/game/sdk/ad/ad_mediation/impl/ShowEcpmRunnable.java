/*
 * Reports an ad show to the game with ecpm info, taken from the server in distribution builds and
 * from the ad object otherwise.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

import com.ss.union.game.sdk.ad.ad_mediation.log.MediationAdLogger;
import com.ss.union.game.sdk.core.base.config.GameOptionConfig;

import java.util.Map;

public class ShowEcpmRunnable implements Runnable{
  public final InterstitialListener listener;

  public ShowEcpmRunnable(InterstitialListener listener){
    this.listener = listener;
  }

  @Override
  public void run() {
    // Distribution builds ask the server for the shown ad's ecpm info
    if (GameOptionConfig.GameOption.OtherConfig.isDistribution()) {
      // Stays null when the ad is missing or its extra info has no String under
      // get_show_ecpm_info; the request is still sent with null.
      String adInfo  = null;
      if (listener.ad != null) {
        Map<String, Object> extraInfo = listener.ad.getMediaExtraInfo();
        if (extraInfo != null && extraInfo.get("get_show_ecpm_info") instanceof String) {
          adInfo = (String) extraInfo.get("get_show_ecpm_info");
        }
      }
      listener.adImpl.requestShowEcpm(adInfo, listener.callback);
    } else {
      if (listener.callback != null) {
        // Local path: the ad's show ecpm, formatted by toEcpmJson.
        listener.callback.onInterstitialFullShow(listener.adImpl.toEcpmJson(listener.adImpl.getEcpm()));
      } else {
        MediationAdLogger.log("InterstitialFullAd InteractionCallback is null");
      }
    }
  }
}
