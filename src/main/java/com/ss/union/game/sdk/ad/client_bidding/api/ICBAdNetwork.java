/*
 * Each bidding network has one implementation. init is called with that network's CBAdnConfigBean,
 * and the create methods then hand out one ad object per format.
 */
package com.ss.union.game.sdk.ad.client_bidding.api;

import android.content.Context;

import com.ss.union.game.sdk.ad.client_bidding.bean.CBAdnConfigBean;

/**
 * One bidding network: initializes it and creates its ads; each create returns null
 * while the network has not initialized.
 */
public interface ICBAdNetwork {

    void init(Context context, CBAdnConfigBean adnConfigBean);

    ICBBannerAd createBannerAd();

    ICBFullScreenAd createFullScreenAd();

    ICBInterstitialAd createInterstitialAd();

    ICBNativeExpressAd createNativeExpressAd();

    ICBRewardAd createRewardAd();
}
