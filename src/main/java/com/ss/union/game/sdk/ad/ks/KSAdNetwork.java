/*
 * Acts as the factory the client-bidding layer uses for this network. Each create method returns a
 * new ks ad wrapper only once KSInitManager reports a finished init, and returns null otherwise,
 * so callers must call init first and wait for it to complete. Banner ads are never created.
 */
package com.ss.union.game.sdk.ad.ks;

import android.content.Context;

import com.ss.union.game.sdk.ad.client_bidding.api.ICBAdNetwork;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBBannerAd;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBFullScreenAd;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBInterstitialAd;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBNativeExpressAd;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBRewardAd;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBAdnConfigBean;

public class KSAdNetwork implements ICBAdNetwork {
    private void log(String msg) {
        KSLogger.log("KSAdNetwork", "", msg);
    }

    @Override
    public ICBBannerAd createBannerAd() {
        log("The banner does not support ks bidding");
        return null;
    }

    @Override
    public ICBFullScreenAd createFullScreenAd() {
        // The init flag is set asynchronously, so a call made right after init can still see false
        // and get null.
        if (KSInitManager.hasInitSuccess()) {
            return new KSFullScreenAd();
        } else {
            log("createFullScreenAd fail ,KS not init success");
            return null;
        }
    }

    @Override
    public ICBInterstitialAd createInterstitialAd() {
        if (KSInitManager.hasInitSuccess()) {
            return new KSInterstitialAd();
        } else {
            log("createInterstitialAd fail ,KS not init success");
        }
        return null;
    }

    @Override
    public ICBNativeExpressAd createNativeExpressAd() {
        if (KSInitManager.hasInitSuccess()) {
            return new KSNativeExpressAd();
        } else {
            log("createNativeExpressAd fail ,KS not init success");
        }
        return null;
    }

    @Override
    public ICBRewardAd createRewardAd() {
        if (KSInitManager.hasInitSuccess()) {
            return new KsRewardAd();
        } else {
            log("createRewardAd fail ,KS not init success");
        }
        return null;
    }

    @Override
    public void init(Context context, CBAdnConfigBean adnConfigBean) {
        log("start init");
        KSInitManager.init(context, adnConfigBean);
    }
}
