/*
 * Loads one reward video per rit through the mediation service and keeps it for the game, which
 * fetches it with getAd and shows it itself. This class has no show, so it never clears the held
 * ad, and isReady follows the ad's own state. Once that ad stops being ready, the next load
 * replaces it.
 */
package com.ss.union.game.sdk.ad.opt.ad;

import android.app.Activity;

import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.impl.LGMediationAdServiceImpl;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdRewardVideoAd;

/**
 * One rit's reward video for the opt preload; the game takes it with getAd and shows it itself.
 */
public class RewardAd extends AbstractAd {
    private LGMediationAdRewardVideoAd ad;

    public RewardAd(String ritId) {
        super(ritId);
    }

    @Override
    public boolean isReady() {
        return ad != null && ad.isReady();
    }

    @Override
    public String getAdType() {
        return "reward";
    }

    /** The loaded reward video, or null. */
    public LGMediationAdRewardVideoAd getAd() {
        // Returns the held ad even when it is no longer ready, so callers check isReady or the ad
        // itself.
        return ad;
    }

    @Override
    protected void doLoad(Activity activity) {
        LGMediationAdRewardVideoAdDTO dto = new LGMediationAdRewardVideoAdDTO();
        dto.codeID = getRitId();
        LGMediationAdServiceImpl.getInstance().loadRewardAd(activity, dto, new LGMediationAdService.MediationRewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                loadFail(code, message);
            }

            @Override
            public void onRewardVideoAdLoad(LGMediationAdRewardVideoAd loaded) {
                // Stored before loadSuccess, so waiting listeners can fetch it with getAd right
                // away.
                ad = loaded;
                loadSuccess();
            }

            // The cached event is ignored here.
            @Override
            public void onRewardVideoCached(LGMediationAdRewardVideoAd loaded) {
            }
        });
    }
}
