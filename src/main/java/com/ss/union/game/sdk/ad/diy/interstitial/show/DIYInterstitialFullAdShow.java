/*
 * Shows an interstitial ad in a full-screen activity chosen by the host activity's orientation.
 * showAd builds a listener that feeds each screen event back into the base class's notify methods.
 * Events from the screen are thus re-posted to the main thread and reported with this object's
 * slot instead of the null slot the view sends.
 */
package com.ss.union.game.sdk.ad.diy.interstitial.show;

import com.ss.union.game.sdk.ad.diy.model.AdSlot;
import com.ss.union.game.sdk.ad.diy.model.DiyAdError;
import com.ss.union.game.sdk.ad.diy.interstitial.ui.DIYInterstitialFullAdLandscapeActivity;
import com.ss.union.game.sdk.ad.diy.interstitial.ui.DIYInterstitialFullAdPortraitActivity;
import com.ss.union.game.sdk.common.util.ActivityUtils;

public class DIYInterstitialFullAdShow extends AbsInterstitialFullAdShow {
    public DIYInterstitialFullAdShow(AdSlot adSlot, DiyAdError diyAdError) {
        super(adSlot, diyAdError);
    }

    @Override
    public void showAd(AdSlot adSlot, DiyAdError diyAdError) {
        // Each method ignores its incoming slot, which AbsInterstitialFullAdView passes as null,
        // and forwards only the ad and the event data.
        AbsInterstitialFullAdShow.ShowListener showListener = new AbsInterstitialFullAdShow.ShowListener() {
            @Override
            public void onShowSuccess(AdSlot adSlot, DiyAdError diyAdError) {
                DIYInterstitialFullAdShow.this.notifyShowSuccess(diyAdError);
            }

            @Override
            public void onClick(AdSlot adSlot, DiyAdError diyAdError) {
                DIYInterstitialFullAdShow.this.notifyClick(diyAdError);
            }

            @Override
            public void onClose(AdSlot adSlot, DiyAdError diyAdError) {
                DIYInterstitialFullAdShow.this.notifyClose(diyAdError);
            }

            @Override
            public void onSkip(AdSlot adSlot, DiyAdError diyAdError) {
                DIYInterstitialFullAdShow.this.notifySkip(diyAdError);
            }

            @Override
            public void onShowFailure(AdSlot adSlot, DiyAdError diyAdError, int code, String msg) {
                DIYInterstitialFullAdShow.this.notifyShowFailure(diyAdError, code, msg);
            }

            @Override
            public void onFeedback(AdSlot adSlot, DiyAdError diyAdError, String msg) {
                DIYInterstitialFullAdShow.this.notifyFeedback(diyAdError, msg);
            }
        };
        // adSlot.activity both decides the orientation and is the context that starts the ad
        // activity. The ad travels as an intent extra, while the target activity's start method
        // keeps the listener.
        if (ActivityUtils.isLandscape(adSlot.activity)) {
            DIYInterstitialFullAdLandscapeActivity.start(adSlot.activity, diyAdError, showListener);
        } else {
            DIYInterstitialFullAdPortraitActivity.start(adSlot.activity, diyAdError, showListener);
        }
    }
}
