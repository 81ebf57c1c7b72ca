/*
 * Plugs the ylh network into client bidding. init hands the context and network config to
 * YlhSdkInitializer. Each create method returns a new ad only once that initializer reports
 * success, and null otherwise. Callers therefore call init first and treat null as this network
 * not serving the format now. Banners are never created, whatever the init state.
 */
package com.ss.union.game.sdk.ad.ylh;

import android.content.Context;

import com.ss.union.game.sdk.ad.client_bidding.api.ICBAdNetwork;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBBannerAd;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBFullScreenAd;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBInterstitialAd;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBNativeExpressAd;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBRewardAd;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBAdnConfigBean;

/**
 * The ylh network for client bidding; it creates no ad until its SDK has initialized.
 */
public class YlhAdNetwork implements ICBAdNetwork {
    /**
     * Network-level messages carry an empty placement id.
     */
    private void log(String msg) {
        YlhLogger.logDebug("YLHAdNetwork", "", msg);
    }

    @Override
    public void init(Context context, CBAdnConfigBean adnConfigBean) {
        log("start init");
        YlhSdkInitializer.initSdk(context, adnConfigBean);
    }

    @Override
    public ICBBannerAd createBannerAd() {
        log("The banner does not support ylh bidding");
        return null;
    }

    @Override
    public ICBFullScreenAd createFullScreenAd() {
        // Checked on every call, so an ad type becomes available as soon as init succeeds, even if
        // an earlier call returned null.
        return YlhSdkInitializer.hasInitSuccess() ? new YlhFullScreenAd() : null;
    }

    @Override
    public ICBInterstitialAd createInterstitialAd() {
        return YlhSdkInitializer.hasInitSuccess() ? new YlhInterstitialAd() : null;
    }

    @Override
    public ICBNativeExpressAd createNativeExpressAd() {
        return YlhSdkInitializer.hasInitSuccess() ? new YlhNativeExpressAd() : null;
    }

    @Override
    public ICBRewardAd createRewardAd() {
        return YlhSdkInitializer.hasInitSuccess() ? new YlhRewardAd() : null;
    }
}
