/*
 * Shows a reward ad by starting a full-screen activity that matches the orientation of the calling
 * activity. doShow builds a ShowListener that forwards each event from that activity into this
 * shower's own on* methods. Those methods log each event and post it again to the listener given
 * to show. Events coming from the activity can carry a null request, because RewardAdPage passes
 * null. The forwarding drops that argument, so the caller's listener receives getRequest()
 * instead.
 */
package com.ss.union.game.sdk.ad.diy.reward.show;

import com.ss.union.game.sdk.ad.diy.model.AdRequest;
import com.ss.union.game.sdk.ad.diy.model.DiyAdError;
import com.ss.union.game.sdk.ad.diy.reward.ui.DIYRewardVideoAdLandscapeActivity;
import com.ss.union.game.sdk.ad.diy.reward.ui.DIYRewardVideoAdPortraitActivity;
import com.ss.union.game.sdk.common.util.ActivityUtils;

public class ActivityRewardAdShower extends RewardAdShower {


    public ActivityRewardAdShower(AdRequest request, DiyAdError ad) {
        super(request, ad);
    }

    @Override
    public void doShow(AdRequest request, DiyAdError ad) {
        // Each forwarding method ignores its request argument. This is how the outer listener gets
        // the original AdRequest back, not the null sent by the page.
        RewardAdShower.ShowListener showListener = new ShowListener() {
            @Override
            public void onShowSuccess(AdRequest request, DiyAdError ad) {
                ActivityRewardAdShower.this.onShowSuccess(ad);
            }

            @Override
            public void onAdClick(AdRequest request, DiyAdError ad) {
                ActivityRewardAdShower.this.onAdClick(ad);
            }

            @Override
            public void onAdClose(AdRequest request, DiyAdError ad) {
                ActivityRewardAdShower.this.onAdClose(ad);
            }

            @Override
            public void onRewardVerify(AdRequest ad, DiyAdError rewardItem) {
                ActivityRewardAdShower.this.onRewardVerify(rewardItem);
            }

            @Override
            public void onAdSkip(AdRequest ad, DiyAdError rewardItem) {
                ActivityRewardAdShower.this.onAdSkip(rewardItem);
            }

            @Override
            public void onShowFail(AdRequest request, DiyAdError ad, int code, String message) {
                ActivityRewardAdShower.this.onShowFail(ad, code, message);
            }

            @Override
            public void onUserSelectFeedback(AdRequest request, DiyAdError ad, String feedback) {
                ActivityRewardAdShower.this.onUserSelectFeedback(ad, feedback);
            }
        };
        // request.activity is used both to read the orientation and to launch the ad activity, so
        // it must be non-null here.
        if (ActivityUtils.isLandscape(request.activity)) {
            DIYRewardVideoAdLandscapeActivity.start(request.activity, ad, showListener);
        } else {
            DIYRewardVideoAdPortraitActivity.start(request.activity, ad, showListener);
        }
    }
}
