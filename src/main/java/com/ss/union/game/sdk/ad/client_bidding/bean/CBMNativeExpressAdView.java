/*
 * Bridges a CBLGNativeExpressAdView into the GM custom native ad contract by extending
 * GMCustomNativeAd. The constructor copies the item's static content onto the GM fields once, and
 * each override then delegates to the wrapped item, logging with the custom LG id. A null item is
 * tolerated: construction logs and stops, and later calls fall back to no dislike, no view, not
 * ready and no-op lifecycle.
 */
package com.ss.union.game.sdk.ad.client_bidding.bean;

import android.view.View;

import com.bytedance.msdk.api.v2.GMAdConstant;
import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAd;
import com.ss.union.game.sdk.ad.client_bidding.util.CBLogger;
import com.ss.union.game.sdk.ad.client_bidding.util.CBThreadUtils;

import java.util.Map;

/**
 * 包装CBLGNativeExpressAdView的自定义原生广告对象
 */
public class CBMNativeExpressAdView extends GMCustomNativeAd {

    private CBLGNativeExpressAdView mNativeExpressAdView;
    /**
     * Used only as the id in log lines.
     */
    private String customLGId;

    private void log(String log) {
        CBLogger.log("CBMNativeExpressAdView", customLGId, log);
    }
    public CBMNativeExpressAdView(CBLGNativeExpressAdView adView, String customLGId) {
        this.mNativeExpressAdView = adView;
        this.customLGId = customLGId;

        // Returning early leaves title, description, image mode and interaction type at whatever
        // GMCustomNativeAd starts with.
        if (adView == null) {
            log("create instance fail , adView is null");
            return;
        }

        // A null mode maps to IMAGE_MODE_UNKNOWN (-1) instead of dereferencing null; the
        // interaction type below is handled the same way.
        CBLGNativeExpressAdView.AdImageMode adImageMode = adView.getAdImageMode();
        if (adImageMode != null) {
            setAdImageMode(adImageMode.value);
        } else {
            setAdImageMode(CBLGNativeExpressAdView.AdImageMode.IMAGE_MODE_UNKNOWN.value);
        }

        setTitle(adView.getTitle());

        setDescription(adView.getDescription());

        CBLGNativeExpressAdView.InteractionType interactionType = adView.getInteractionType();
        if (interactionType != null) {
            setInteractionType(interactionType.value);
        } else {
            setInteractionType(CBLGNativeExpressAdView.InteractionType.INTERACTION_TYPE_UNKNOWN.value);
        }
    }

    @Override
    public boolean hasDislike() {
        boolean result = false;
        if (mNativeExpressAdView != null) {
            result = mNativeExpressAdView.hasDislike();
        }
        log("hasDislike = " + result);
        return result;
    }

    @Override
    public View getExpressView() {
        log("getExpressView");
        View result = null;
        if (mNativeExpressAdView != null) {
            result = mNativeExpressAdView.getExpressView();
        }
        return result;
    }

    /**
     * Converts the item's boolean into GM's status enum; a missing item counts as not ready.
     */
    @Override
    public GMAdConstant.AdIsReadyStatus isReadyStatus() {
        boolean readyStatus = false;
        if (mNativeExpressAdView != null) {
            readyStatus = mNativeExpressAdView.isReadyStatus();
        }
        if (readyStatus) {
            return GMAdConstant.AdIsReadyStatus.AD_IS_READY;
        } else {
            return GMAdConstant.AdIsReadyStatus.AD_IS_NOT_READY;
        }
    }

    /**
     * super runs first on the calling thread. The item's receiveBidResultInUIThread is then posted
     * through runOnUIThread with the same arguments, so the wrapped item never receives the result
     * on the caller's thread directly.
     */
    @Override
    public void receiveBidResult(final boolean win, final double winnerPrice, final int loseReason, final Map<String, Object> extra) {
        super.receiveBidResult(win, winnerPrice, loseReason, extra);
        log("receiveBidResult win = " + win + " winnerPrice = " + winnerPrice + " loseReason = " + loseReason + " extra = " + extra);
        CBThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (mNativeExpressAdView != null) {
                    mNativeExpressAdView.receiveBidResultInUIThread(win, winnerPrice, loseReason, extra);
                }
            }
        });
    }

    /**
     * GMCustomNativeAd runs its own handling before the wrapped item's hook, and resume, pause and
     * destroy all keep this order.
     */
    @Override
    public void onResume() {
        log("onResume");
        super.onResume();
        if (mNativeExpressAdView != null) {
            mNativeExpressAdView.onResume();
        }
    }

    @Override
    public void onPause() {
        log("onPause");
        super.onPause();
        if (mNativeExpressAdView != null) {
            mNativeExpressAdView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        log("onDestroy");
        super.onDestroy();
        if (mNativeExpressAdView != null) {
            mNativeExpressAdView.onDestroy();
        }
    }

    /**
     * Goes to the item's render, which schedules renderInUIThread; nothing is rendered
     * synchronously here.
     */
    @Override
    public void render() {
        log("render");
        if (mNativeExpressAdView != null) {
            mNativeExpressAdView.render();
        }
    }
}
