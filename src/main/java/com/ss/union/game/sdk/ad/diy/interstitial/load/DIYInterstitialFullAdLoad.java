/*
 * Concrete loader that hands its ad slot to the base class, which owns the listener and
 * main-thread dispatch.
 */
package com.ss.union.game.sdk.ad.diy.interstitial.load;

import com.ss.union.game.sdk.ad.diy.model.AdSlot;

public class DIYInterstitialFullAdLoad extends AbsInterstitialFullAdLoad {
    public DIYInterstitialFullAdLoad(AdSlot adSlot) {
        super(adSlot);
    }

    @Override
    public void loadAd(AdSlot adSlot) {
    }
}
