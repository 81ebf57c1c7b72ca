/*
 * Wraps one mediation interstitial ad object and exposes it to the game: readiness, ecpm getters,
 * destroy and show. A show call first moves itself onto the main thread. It then attaches a fresh
 * InterstitialListener built from the ad and the current callback, and that listener posts each ad
 * event back to the game through small runnables. On the show event those runnables either format
 * the local ecpm with toEcpmJson or call requestShowEcpm. The server reply is parsed by
 * parseAdInfo into the shared adInfo field and handed to the callback as a string.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.ss.union.game.sdk.ad.ad_mediation.log.MediationAdLogger;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdInterstitialFullAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdInterstitialFullAd;
import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.core.base.constant.CoreUrls;

import org.json.JSONException;
import org.json.JSONObject;

public class InterstitialFullAdImpl implements LGMediationAdInterstitialFullAd {
  /**
   * Each method that reads it checks for null first: getEcpm then returns null, getPreEcpm returns
   * an empty string, isReady returns false, and show and destroy do nothing.
   */
  private GMInterstitialFullAd ad;
  private final LGMediationAdInterstitialFullAdDTO adDto;
  /**
   * Read only when a show starts and copied into that show's listener, so a later
   * setInteractionCallback does not reach an ad that is already showing.
   */
  private InteractionCallback callback;

  /**
   * Last server ad info parsed by parseAdInfo. It stays null until a successful reply carries
   * data.ad_info, and each later parse replaces it.
   */
  public JSONObject adInfo = null;

  public InterstitialFullAdImpl(GMInterstitialFullAd ad, LGMediationAdInterstitialFullAdDTO adDto) {
    this.ad = ad;
    this.adDto = adDto;
  }

  /**
   * Maps the platform ecpm info to the camelCase keys the game reads. The rit type falls back to
   * fullVideo when absent, and a JSON error still returns the keys added before it.
   */
  public String toEcpmJson(GMAdEcpmInfo ecpmInfo) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("adnName", ecpmInfo.getAdnName());
      jsonObject.put("slotID", ecpmInfo.getAdNetworkRitId());
      jsonObject.put("ecpm", ecpmInfo.getPreEcpm());
      if (ecpmInfo.getRitType() == null){
        jsonObject.put("adRitType", "fullVideo");
      }else {
        jsonObject.put("adRitType", ecpmInfo.getRitType());
      }
      jsonObject.put("scenarioId", ecpmInfo.getScenarioId());
      jsonObject.put("segmentId", ecpmInfo.getSegmentId());
      jsonObject.put("abtestId", ecpmInfo.getAbTestId());
      jsonObject.put("channel", ecpmInfo.getChannel());
      jsonObject.put("subChannel", ecpmInfo.getSubChannel());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jsonObject.toString();
  }

  @Override
  public void destroy() {
    if (ad != null) {
      ad.destroy();
    }
  }

  @Override
  public GMAdEcpmInfo getEcpm() {
    if (ad == null) {
      return null;
    }
    return ad.getShowEcpm();
  }

  @Override
  public String getPreEcpm() {
    if (ad == null) {
      return "";
    }
    return ad.getPreEcpm();
  }

  @Override
  public boolean isReady() {
    return ad != null && ad.isReady();
  }

  @Override
  public void setInteractionCallback(InteractionCallback callback) {
    this.callback = callback;
  }

  @Override
  public void showInterstitialFullAd(final Activity activity) {
    // The ad must be shown from the main thread
    if (Looper.getMainLooper() != Looper.myLooper()){
      // Re-enters this method from the main thread; the re-posted call passes the looper check and
      // runs the show.
      MainThreadExecutor.post(new Runnable() {
        @Override
        public void run() {
          showInterstitialFullAd(activity);
        }
      });
      return;
    }

    MediationAdLogger.log("showInterstitialFullAd() Start");
    if (ad != null) {
      // A new listener is attached on every show, so it carries the callback that is current at
      // that moment.
      setAdListener(ad, callback);
      ad.showAd(activity);
    }
  }

  private void setAdListener(GMInterstitialFullAd interstitialFullAd,
                             InteractionCallback callback) {
    if (interstitialFullAd != null) {
      interstitialFullAd.setAdInterstitialFullListener(new
          InterstitialListener(this, interstitialFullAd, callback));
    }
  }

  /**
   * Posts the ad info string with 2-second connect, write and read timeouts. Each outcome ends in
   * one onInterstitialFullShow call when a callback is given.
   */
  public void requestShowEcpm(String adInfo, InteractionCallback interactionCallback){
    ACoreRequestPost coreRequestPost = (ACoreRequestPost)CoreNetClient.post(CoreUrls.URL_GET_SHOW_ECPM)
            .param("ad_info", adInfo)
            .timeoutConnSecond(2)
            .timeoutWriteSecond(2)
            .timeoutReadSecond(2);
    coreRequestPost.api(new ICoreNetCallback<JSONObject, ACoreRequestPost>() {
      @Override
      public void onNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
        super.onNetError(request, response);
        if (interactionCallback != null) {
          // A failed request reports the ad info from an earlier successful parse, or null if none
          // has happened yet.
          interactionCallback.onInterstitialFullShow(getAdInfoJson());
        } else {
          MediationAdLogger.log("InterstitialFullAd InteractionCallback is null");
        }
      }

      @Override
      public void onNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
        super.onNetSuccess(request, response);
        // A body without data.ad_info parses nothing, and the callback gets the last parsed ad
        // info as on a network error.
        if (response != null && response.data != null) {
          JSONObject data = response.data.optJSONObject("data");
          if (data != null) {
            JSONObject adInfo = data.optJSONObject("ad_info");
            if (adInfo != null) {
              parseAdInfo(adInfo);
            }
          }
        }
        if (interactionCallback != null) {
          interactionCallback.onInterstitialFullShow(getAdInfoJson());
        } else {
          MediationAdLogger.log("InterstitialFullAd InteractionCallback is null");
        }
      }
    });
  }

  /**
   * Rebuilds adInfo from the server's snake_case keys into the camelCase keys toEcpmJson uses, and
   * missing keys become empty strings. org.json's put with a null value removes the key, so
   * scenarioId and abtestId are left out.
   */
  public void parseAdInfo(JSONObject adInfo){
    try {
      this.adInfo = new JSONObject();
      this.adInfo.put("adnName", adInfo.optString("adn_name", ""));
      this.adInfo.put("slotID", adInfo.optString("slot_id", ""));
      this.adInfo.put("ecpm", adInfo.optString("ecpm", ""));
      this.adInfo.put("adRitType", adInfo.optString("ad_rit_type", ""));
      this.adInfo.put("scenarioId", null);
      this.adInfo.put("segmentId", adInfo.optString("segment_id", ""));
      this.adInfo.put("abtestId", null);
      this.adInfo.put("channel", adInfo.optString("channel", ""));
      this.adInfo.put("subChannel", adInfo.optString("sub_channel", ""));
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public String getAdInfoJson(){
    return adInfo == null ? null : adInfo.toString();
  }
}
