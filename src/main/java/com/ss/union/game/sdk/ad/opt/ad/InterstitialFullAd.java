/*
 * Loads one interstitial-full ad per rit through the mediation service and shows it once. show
 * takes the held ad, clears the field, maps the mediation events onto the opt callback and
 * displays the ad over the request's activity. The ad is destroyed when it closes. Because the
 * field is already empty, the next load fetches a new ad.
 */
package com.ss.union.game.sdk.ad.opt.ad;

import android.app.Activity;

import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdInterstitialFullAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.impl.LGMediationAdServiceImpl;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdInterstitialFullAd;
import com.ss.union.game.sdk.ad.opt.bean.LGOptMediationAdRequestInterstitialFull;
import com.ss.union.game.sdk.ad.opt.listener.InterstitialFullAdCallback;

/**
 * One rit's interstitial-full ad for the opt service.
 */
public class InterstitialFullAd extends AbstractAd {
    /**
     * The loaded ad awaiting show; cleared as soon as show takes it.
     */
    private LGMediationAdInterstitialFullAd ad;

    public InterstitialFullAd(String ritId) {
        super(ritId);
    }

    @Override
    public boolean isReady() {
        return ad != null && ad.isReady();
    }

    @Override
    public String getAdType() {
        return "interstitialfull";
    }

    @Override
    protected void doLoad(Activity activity) {
        LGMediationAdInterstitialFullAdDTO dto = new LGMediationAdInterstitialFullAdDTO();
        dto.codeID = getRitId();
        LGMediationAdServiceImpl.getInstance().loadInterstitialFullAd(activity, dto, new LGMediationAdService.MediationInterstitialFullAdListener() {
            @Override
            public void onError(int code, String message) {
                loadFail(code, message);
            }

            @Override
            public void onInterstitialFullAdLoad(LGMediationAdInterstitialFullAd loaded) {
                // Stored before loadSuccess, so listeners woken there find isReady true.
                ad = loaded;
                loadSuccess();
            }

            // The cached event is ignored; readiness counts from the load event alone.
            @Override
            public void onInterstitialFullCached(LGMediationAdInterstitialFullAd loaded) {
            }
        });
    }

    /** Shows the loaded ad over the request's activity; it is used up by the show. */
    public void show(LGOptMediationAdRequestInterstitialFull request, final InterstitialFullAdCallback callback) {
        final LGMediationAdInterstitialFullAd shown = ad;
        // Clearing before the null check means the same ad can never be shown twice, even if its
        // show then fails.
        ad = null;
        if (shown == null) {
            callback.onError(-99989, "ad not ready");
            return;
        }
        shown.setInteractionCallback(new LGMediationAdInterstitialFullAd.InteractionCallback() {
            @Override
            public void onInterstitialFullShow(String ecpmInfo) {
                callback.onAdShow(ecpmInfo);
            }

            @Override
            public void onInterstitialFullShowFail(int code, String message) {
                callback.onError(code, message);
            }

            @Override
            public void onInterstitialFullClick() {
                callback.onAdClick();
            }

            @Override
            public void onInterstitialFullClosed() {
                // Destroys the used ad before the game's close callback runs; nothing holds it
                // afterwards because the field was cleared at show.
                shown.destroy();
                callback.onAdClose();
            }

            // Video completion and video errors are not forwarded; the game hears only show,
            // failure, click, close and skip.
            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onVideoError() {
            }

            @Override
            public void onSkippedVideo() {
                callback.onAdSkip();
            }
        });
        // The interaction callback is set first so that events from this show reach the game's
        // callback.
        shown.showInterstitialFullAd(request.activity);
    }
}
