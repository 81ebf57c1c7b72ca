/*
 * Base pager holder that gives every lifecycle, ad, dislike, comment, follow and live hook an
 * empty default, so a subclass overrides only the callbacks it handles. isQuiz reports false
 * unless a subclass overrides it.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.app.Activity;

import com.bytedance.sdk.dp.core.business.ad.IDPAd;
import com.bytedance.sdk.dp.core.business.view.RecyclePagerAdapter;

public abstract class HolderBase<DT> extends RecyclePagerAdapter.Holder<DT> {

    public void onHolderShow() {
    }

    public void onHolderPause() {
    }

    public void onHolderResume() {
    }

    public void onHolderStop() {
    }

    public void onAdStop(boolean showDislike) {
    }

    public void showDislikeDialog(Activity activity, IDPAd.DislikeInteractionCallback callback) {
    }

    public void updateComment(long groupId, int commentCount) {
    }

    public void showFollowEnd(boolean show) {
    }

    public void clickLiveEntrance() {
    }

    @Deprecated
    public void clickSearch() {
    }

    public boolean isQuiz() {
        return false;
    }

}
