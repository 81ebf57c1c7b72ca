/*
 * Loads and shows a KS reward video ad for the client-bidding layer. loadInThread casts its params
 * to a CBRewardAdRequestBean and hands it to loadRewardVideo, which parses ritId as the numeric
 * position id and requests ads from KsAdSDK's load manager. The load callbacks keep the first
 * returned ad in rewardVideoAd and report loaded, cached or failed through the base class.
 * isReadyStatus, getECPM, bid reporting and showInUIThread all read that field, and onDestroy
 * clears it. showInUIThread registers listeners for the normal and play-again sessions, then
 * starts playback.
 */
package com.ss.union.game.sdk.ad.ks;

import android.app.Activity;
import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBRewardAd;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBRewardAdRequestBean;
import com.ss.union.game.sdk.ad.client_bidding.constant.CBAdErrorCode;

import java.util.List;
import java.util.Map;

public class KsRewardAd extends ICBRewardAd {
	/**
	 * Set by either load callback and cleared by onDestroy; while it is null, show and bid calls
	 * only log.
	 */
	private KsRewardVideoAd rewardVideoAd;
	/**
	 * Read by showInUIThread for isLandscape, and by reward verification for rewardAmount and
	 * rewardName.
	 */
	private CBRewardAdRequestBean requestBean;
	private String ritId;
	@Override
	public void loadInThread(Context context, Object params) {
		// params must be a CBRewardAdRequestBean; any other type makes this cast throw.
		CBRewardAdRequestBean requestBean = (CBRewardAdRequestBean) params;
		loadRewardVideo(context, requestBean);
	}

	public void loadRewardVideo(Context context, final CBRewardAdRequestBean requestBean) {
		// ritId and requestBean are stored before the load manager is checked, so logging and
		// later calls see them even when loading fails.
		ritId = requestBean.ritId;
		this.requestBean = requestBean;
		KsLoadManager loadManager = KsAdSDK.getLoadManager();
		if (loadManager != null) {
			log("start load");
			try {
				// ritId must parse as a decimal long; otherwise parseLong throws
				// NumberFormatException, which the catch below only logs, and no load callback
				// follows for that request.
				long posId = Long.parseLong(ritId);

				KsScene scene = new KsScene.Builder(posId).build();
				loadManager.loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
					@Override
					public void onError(int ksErrorCode, String ksErrorCodeMsg) {
						log("onError code = " + ksErrorCode + "---message = " + ksErrorCodeMsg);
						notifyLoadError(KsRewardAd.this, ksErrorCode, ksErrorCodeMsg);
					}

					@Override
					public void onRewardVideoResult(List<KsRewardVideoAd> list) {
						log("onADLoad list.size = " + (list == null ? 0 : list.size()));
						if (list != null && list.size() > 0) {
							setRewardVideoAd(KsRewardAd.this, list.get(0));
							notifyAdLoaded(KsRewardAd.this);
						}else{
							notifyAdLoadFailed(KsRewardAd.this, CBAdErrorCode.LOAD_ERROR.code, CBAdErrorCode.LOAD_ERROR.msg + "no ad");
						}
					}

					@Override
					public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
						log("onVideoCached list.size = " + (list == null ? 0 : list.size()));
						if (list != null && list.size() > 0) {
							setRewardVideoAd(KsRewardAd.this, list.get(0));
							notifyVideoCached(KsRewardAd.this);
						}else{
							notifyVideoCacheFailed(KsRewardAd.this, CBAdErrorCode.LOAD_ERROR.code, CBAdErrorCode.LOAD_ERROR.msg + "no ad");
						}
					}
				});
			} catch (Exception e) {
				logError("load exception", e);
			}
		}else{
			log("loadInThread error loadManager is null");
			// Without a load manager, the request fails at once on the calling thread.
			notifyLoadError(this, CBAdErrorCode.LOAD_ERROR.code, CBAdErrorCode.LOAD_ERROR.msg + "loadManager is null");
		}
	}

	@Override
	public void onResume() {
		log("onResume");
	}

	@Override
	public void onPause() {
		log("onPause");
	}

	@Override
	public void onDestroy() {
		log("onDestroy");
		// Dropping the reference makes isReadyStatus false and turns later show and bid calls into
		// logged no-ops.
		this.rewardVideoAd = null;
	}

	@Override
	public boolean isReadyStatus() {
		// Being ready requires both a stored ad and isAdEnable, so a stored ad that the SDK
		// reports as disabled counts as not ready.
		boolean ready = rewardVideoAd != null && rewardVideoAd.isAdEnable();
		log("isReady = " + ready);
		return ready;
	}

	@Override
	public double getECPM() {
		// A negative eCPM from the SDK, such as -1, is reported as 0, and 0 is also returned when
		// no ad is stored.
		double ecpm = 0f;
		if (rewardVideoAd != null) {
			ecpm = rewardVideoAd.getECPM();
		}
		log("getECPM = " + ecpm);
		return ecpm < 0 ? 0 : ecpm;
	}

	@Override
	public void receiveBidResultInUIThread(boolean isWin, double bidECPM, int lossReason, Map<String, Object> extra) {
		log("receiveBidResult = " + isWin);
		if (rewardVideoAd != null) {
			if(isWin){
				rewardVideoAd.setBidEcpm(BiddingResultUtils.getWinEcpm(ritId, getECPM()));
			}else {
				rewardVideoAd.reportAdExposureFailed(BiddingResultUtils.mapLossReason(lossReason) ,BiddingResultUtils.buildLoseReason(ritId, bidECPM));
			}
		} else {
			log("receiveBidResultInUIThread ksRewardVideoAd is null");
		}
	}

	@Override
	public void showInUIThread(Activity activity) {
		if (rewardVideoAd != null) {
			log("showInUIThread");

			// Landscape is requested only when a request bean exists and its isLandscape is true;
			// otherwise false is passed.
			KsVideoPlayConfig config = new KsVideoPlayConfig.Builder()
					.showLandscape(requestBean != null && requestBean.isLandscape)
					.build();
			// Listeners are set just before showing, so each show call replaces the ones set by an
			// earlier call.
			rewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
				@Override
				public void onAdClicked() {
					logMessage(KsRewardAd.this, "onAdClicked");
					notifyRewardedAdClick(KsRewardAd.this);
				}

				@Override
				public void onPageDismiss() {
					logMessage(KsRewardAd.this, "onADClose");
					notifyRewardedAdClosed(KsRewardAd.this);
				}

				@Override
				public void onVideoPlayError(int code, int extra) {
					logMessage(KsRewardAd.this, "onVideoPlayError params1 = " + code + "---params2 = " + extra);
					notifyVideoError(KsRewardAd.this);
				}

				@Override
				public void onVideoPlayEnd() {
					logMessage(KsRewardAd.this, "onVideoComplete");
					notifyVideoComplete(KsRewardAd.this);
				}

				@Override
				public void onVideoPlayStart() {
					logMessage(KsRewardAd.this, "onADShow");
					notifyRewardedAdShow(KsRewardAd.this);
				}

				@Override
				public void onVideoSkipToEnd(long params) {
					logMessage(KsRewardAd.this, "onSkippedVideo");
					notifySkippedVideo(KsRewardAd.this);
				}

				@Override
				public void onRewardVerify() {
					logMessage(KsRewardAd.this, "onRewardVerify");
					RewardBean rewardBean = new RewardBean();
					rewardBean.rewardVerify = true;
					if (KsRewardAd.this.getRequestBean(KsRewardAd.this) != null) {
						rewardBean.rewardAmount = KsRewardAd.this.getRequestBean(KsRewardAd.this).rewardAmount;
						rewardBean.rewardName = KsRewardAd.this.getRequestBean(KsRewardAd.this).rewardName;
					}
					notifyRewardVerify(KsRewardAd.this, rewardBean);
				}

				@Override
				public void onExtraRewardVerify(int extraRewardType) {

				}

				@Override
				public void onRewardStepVerify(int rewardStep, int totalStep) {

				}
			});
			// The play-again listener mirrors the first one, and its notifyPlayAgain helpers call
			// the same base callbacks, so play-again events reach upstream exactly like first-play
			// events.
			rewardVideoAd.setRewardPlayAgainInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
				@Override
				public void onAdClicked() {
					logMessage(KsRewardAd.this, "onAdClicked");
					notifyPlayAgainRewardedAdClick(KsRewardAd.this);
				}

				@Override
				public void onPageDismiss() {
					logMessage(KsRewardAd.this, "onADClose");
					notifyPlayAgainRewardedAdClosed(KsRewardAd.this);
				}

				@Override
				public void onVideoPlayError(int code, int extra) {
					logMessage(KsRewardAd.this, "onVideoPlayError params1 = " + code + "---params2 = " + extra);
					notifyPlayAgainVideoError(KsRewardAd.this);
				}

				@Override
				public void onVideoPlayEnd() {
					logMessage(KsRewardAd.this, "onVideoComplete");
					notifyPlayAgainVideoComplete(KsRewardAd.this);
				}

				@Override
				public void onVideoPlayStart() {
					logMessage(KsRewardAd.this, "onADShow");
					notifyPlayAgainRewardedAdShow(KsRewardAd.this);
				}

				@Override
				public void onVideoSkipToEnd(long params) {
					logMessage(KsRewardAd.this, "onSkippedVideo");
					notifyPlayAgainSkippedVideo(KsRewardAd.this);
				}

				@Override
				public void onRewardVerify() {
					logMessage(KsRewardAd.this, "onRewardVerify");
					RewardBean rewardBean = new RewardBean();
					rewardBean.rewardVerify = true;
					if (KsRewardAd.this.getRequestBean(KsRewardAd.this) != null) {
						rewardBean.rewardAmount = KsRewardAd.this.getRequestBean(KsRewardAd.this).rewardAmount;
						rewardBean.rewardName = KsRewardAd.this.getRequestBean(KsRewardAd.this).rewardName;
					}
					notifyPlayAgainRewardVerify(KsRewardAd.this, rewardBean);
				}

				@Override
				public void onExtraRewardVerify(int extraRewardType) {

				}

				@Override
				public void onRewardStepVerify(int rewardStep, int totalStep) {

				}
			});
			// Called after both listeners are set, so every event from the start of playback
			// reaches them.
			rewardVideoAd.showRewardVideoAd(activity, config);
		} else {
			log("showInUIThread error ksRewardVideoAd is null");
		}
	}

	/**
	 * Writes the field on the instance passed in; every caller passes KsRewardAd.this.
	 */
	private KsRewardVideoAd setRewardVideoAd(KsRewardAd KsRewardAd, KsRewardVideoAd ksRewardVideoAd) {
		KsRewardAd.rewardVideoAd = ksRewardVideoAd;
		return KsRewardAd.rewardVideoAd;
	}

	private static void logMessage(KsRewardAd KsRewardAd, String msg) {
		KsRewardAd.log(msg);
	}

	/**
	 * The three failure helpers, for cache failure, SDK error and empty result, all end in
	 * callAdLoadFailed, so upstream can tell them apart only by code and message.
	 */
	private static void notifyVideoCacheFailed(KsRewardAd KsRewardAd, int code, String message) {
		KsRewardAd.callAdLoadFailed(code, message);
	}

	private static void notifyLoadError(KsRewardAd KsRewardAd, int code, String message) {
		KsRewardAd.callAdLoadFailed(code, message);
	}

	private static void notifyAdLoadFailed(KsRewardAd KsRewardAd, int code, String message) {
		KsRewardAd.callAdLoadFailed(code, message);
	}

	private static void notifyAdLoaded(KsRewardAd KsRewardAd) {
		KsRewardAd.callAdLoaded();
	}

	/**
	 * Cache success has its own callback, callAdVideoCache, separate from callAdLoaded.
	 */
	private static void notifyVideoCached(KsRewardAd KsRewardAd) {
		KsRewardAd.callAdVideoCache();
	}

	private static void notifyRewardedAdClick(KsRewardAd KsRewardAd) {
		KsRewardAd.callRewardedAdClick();
	}

	private static void notifyRewardedAdClosed(KsRewardAd KsRewardAd) {
		KsRewardAd.callRewardedAdClosed();
	}

	private static void notifyVideoError(KsRewardAd KsRewardAd) {
		KsRewardAd.callVideoError();
	}

	private static void notifyVideoComplete(KsRewardAd KsRewardAd) {
		KsRewardAd.callVideoComplete();
	}

	private static void notifySkippedVideo(KsRewardAd KsRewardAd) {
		KsRewardAd.callSkippedVideo();
	}

	private static void notifyRewardedAdShow(KsRewardAd KsRewardAd) {
		KsRewardAd.callRewardedAdShow();
	}

	private static void notifyRewardVerify(KsRewardAd KsRewardAd, RewardBean rewardBean) {
		KsRewardAd.callRewardVerify(rewardBean);
	}

	/**
	 * Returns the bean stored on the given instance by loadRewardVideo.
	 */
	private CBRewardAdRequestBean getRequestBean(KsRewardAd KsRewardAd) {
		return KsRewardAd.requestBean;
	}

	private static void notifyPlayAgainRewardedAdClick(KsRewardAd KsRewardAd) {
		KsRewardAd.callRewardedAdClick();
	}

	private static void notifyPlayAgainRewardedAdClosed(KsRewardAd KsRewardAd) {
		KsRewardAd.callRewardedAdClosed();
	}

	private static void notifyPlayAgainVideoError(KsRewardAd KsRewardAd) {
		KsRewardAd.callVideoError();
	}

	private static void notifyPlayAgainVideoComplete(KsRewardAd KsRewardAd) {
		KsRewardAd.callVideoComplete();
	}

	private static void notifyPlayAgainSkippedVideo(KsRewardAd KsRewardAd) {
		KsRewardAd.callSkippedVideo();
	}

	private static void notifyPlayAgainRewardedAdShow(KsRewardAd KsRewardAd) {
		KsRewardAd.callRewardedAdShow();
	}

	private static void notifyPlayAgainRewardVerify(KsRewardAd KsRewardAd, RewardBean rewardBean) {
		KsRewardAd.callRewardVerify(rewardBean);
	}

	/**
	 * Tags messages with the current ritId, which is null before the first load.
	 */
	private void log(String msg) {
		KSLogger.log("KSRewardAd", ritId, msg);
	}

	private void logError(String msg, Throwable t) {
		KSLogger.logError("KSRewardAd", ritId, msg, t);
	}

}
