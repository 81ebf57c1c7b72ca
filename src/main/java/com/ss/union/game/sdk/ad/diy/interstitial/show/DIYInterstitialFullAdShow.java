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
        // This listener only bridges the activity's view events back into this object's notify
        // methods. Those replace the null adSlot the view sends with this show's adSlot, and post
        // to the main thread again.
        AbsInterstitialFullAdShow.ShowListener showListener = new AbsInterstitialFullAdShow.ShowListener() {
            @Override
            public void onShowSuccess(AdSlot adSlot2, DiyAdError diyAdError2) {
                DIYInterstitialFullAdShow.this.notifyShowSuccess(diyAdError2);
            }

            @Override
            public void onClick(AdSlot adSlot2, DiyAdError diyAdError2) {
                DIYInterstitialFullAdShow.this.notifyClick(diyAdError2);
            }

            @Override
            public void onClose(AdSlot adSlot2, DiyAdError diyAdError2) {
                DIYInterstitialFullAdShow.this.notifyClose(diyAdError2);
            }

            @Override
            public void onSkip(AdSlot adSlot2, DiyAdError diyAdError2) {
                DIYInterstitialFullAdShow.this.notifySkip(diyAdError2);
            }

            @Override
            public void onShowFailure(AdSlot adSlot2, DiyAdError diyAdError2, int i, String str) {
                DIYInterstitialFullAdShow.this.notifyShowFailure(diyAdError2, i, str);
            }

            @Override
            public void onFeedback(AdSlot adSlot2, DiyAdError diyAdError2, String str) {
                DIYInterstitialFullAdShow.this.notifyFeedback(diyAdError2, str);
            }
        };
        // The activity is picked from the current orientation of the calling activity.
        // adSlot.activity must be non-null.
        if (ActivityUtils.isLandscape(adSlot.activity)) {
            DIYInterstitialFullAdLandscapeActivity.start(adSlot.activity, diyAdError, showListener);
        } else {
            DIYInterstitialFullAdPortraitActivity.start(adSlot.activity, diyAdError, showListener);
        }
    }
}
