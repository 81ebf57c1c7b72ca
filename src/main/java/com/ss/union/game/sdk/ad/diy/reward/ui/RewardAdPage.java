/*
 * Base class for the view logic inside the reward-ad activities. A subclass builds and plays the
 * ad in start and receives the host activity's lifecycle through the handle* methods. It reports
 * events through the on* helpers. Each helper calls the matching ShowListener method directly, on
 * the calling thread, with a null request and the page's ad. It does nothing if no listener was
 * given. findView looks up views in the host activity by resource id name.
 */
package com.ss.union.game.sdk.ad.diy.reward.ui;

import android.app.Activity;
import android.view.View;

import com.ss.union.game.sdk.ad.diy.model.DiyAdError;
import com.ss.union.game.sdk.ad.diy.reward.show.RewardAdShower;
import com.ss.union.game.sdk.common.util.ResourceUtils;

public abstract class RewardAdPage {

    public Activity activity;
    public DiyAdError ad;
    public RewardAdShower.ShowListener listener;

    public RewardAdPage(Activity activity, DiyAdError ad, RewardAdShower.ShowListener listener) {
        this.activity = activity;
        this.ad = ad;
        this.listener = listener;
    }

    public abstract void start();

    /**
     * The listener is called directly, not posted. For ActivityRewardAdShower's listener, the
     * event is then posted again to the main thread.
     */
    public void onShown() {
        if (null != listener) {
            listener.onShowSuccess(null, ad);
        }
    }

    public void onClose() {
        if (null != listener) {
            listener.onAdClose(null, ad);
        }
    }

    public void onClick() {
        if (null != listener) {
            listener.onAdClick(null, ad);
        }
    }

    public void onRewardVerify() {
        if (null != listener) {
            listener.onRewardVerify(null, ad);
        }
    }

    public void onSkip() {
        if (null != listener) {
            listener.onAdSkip(null, ad);
        }
    }

    public void onShowFail(final int code, final String msg) {
        if (null != listener) {
            listener.onShowFail(null, ad, code, msg);
        }
    }

    /**
     * Returns null when there is no activity. The result is cast to T by inference, so a wrong
     * view type fails with a ClassCastException at the caller.
     */
    public <T extends View> T findView(String idName) {
        if (activity == null) {
            return null;
        }
        return activity.findViewById(ResourceUtils.getIdByName(idName));
    }

    public void onUserSelectFeedback(String feedback) {
        if (null != listener) {
            listener.onUserSelectFeedback(null, ad, feedback);
        }
    }

    public abstract void handleStart();

    public abstract void handleResume();

    public abstract void handlePause();

    public abstract void handleStop();

    public abstract void handleDestroy();

}
