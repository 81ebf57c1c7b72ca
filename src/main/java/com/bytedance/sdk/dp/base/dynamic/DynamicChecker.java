/*
 * Copies ad code ids from the dynamic configuration model into widget parameter objects. Each
 * static method reads the current DynamicModel from the DynamicManager singleton and, when one
 * exists, writes selected ids into the given params through their setters, so model values replace
 * whatever the caller set. Every method does nothing when the model is null. Apart from the draw
 * case, an id is copied only when it is non-empty, which leaves the caller's own value in place
 * otherwise. The news method also lets DynamicManager's outer ids override the inner ones for
 * params flagged as outside.
 */
package com.bytedance.sdk.dp.base.dynamic;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.DPWidgetVideoSingleCardParams;

/**
 * Description: 检测动态配置
 */
public class DynamicChecker {

    /**
     * Picks one id pair by params.mDrawContentType: the value 4 takes the drama draw id for both
     * the normal and the native setter, and any other value takes the small-draw pair. Unlike the
     * other methods here, no emptiness check is made, so a null or empty model field reaches the
     * setters as it is.
     */
    public static void checkDraw(@NonNull DPWidgetDrawParams params) {
        DynamicModel dynamicModel = DynamicManager.getInstance().getDynamicModel();
        // A null model means no dynamic configuration is available, and the params are then left
        // exactly as the caller built them.
        if (dynamicModel != null) {
            if (params.mDrawContentType != 4) {
                params.adCodeId(dynamicModel.mSmallDrawCodeId);
                params.nativeAdCodeId(dynamicModel.mSmallDrawNativeCodeId);
            } else {
                params.adCodeId(dynamicModel.mDramaDrawAdCodeId);
                params.nativeAdCodeId(dynamicModel.mDramaDrawAdCodeId);
            }
        }
    }

    /**
     * Only mCardStyle 2 selects the staggered-grid ids; every other style value, known or not,
     * falls to the plain grid ids.
     */
    public static void checkGrid(@NonNull DPWidgetGridParams params) {
        DynamicModel dynamicModel = DynamicManager.getInstance().getDynamicModel();
        if (dynamicModel != null) {
            if (params.mCardStyle == 2) {
                // Each of the three ids in the chosen set (grid, draw, native draw) is applied on
                // its own. A model that holds only the draw id therefore overrides just
                // adDrawCodeId and keeps the caller's grid and native values.
                if (!TextUtils.isEmpty(DynamicManager.getInstance().getDynamicModel().mSmallStaggeredGridCodeId)) {
                    params.adGridCodeId(DynamicManager.getInstance().getDynamicModel().mSmallStaggeredGridCodeId);
                }
                if (!TextUtils.isEmpty(DynamicManager.getInstance().getDynamicModel().mSmallStaggeredGridDrawCodeId)) {
                    params.adDrawCodeId(DynamicManager.getInstance().getDynamicModel().mSmallStaggeredGridDrawCodeId);
                }
                if (!TextUtils.isEmpty(DynamicManager.getInstance().getDynamicModel().mSmallStaggeredGridDrawNativeCodeId)) {
                    params.nativeAdDrawCodeId(DynamicManager.getInstance().getDynamicModel().mSmallStaggeredGridDrawNativeCodeId);
                }
            } else {
                if (!TextUtils.isEmpty(DynamicManager.getInstance().getDynamicModel().mSmallGridCodeId)) {
                    params.adGridCodeId(DynamicManager.getInstance().getDynamicModel().mSmallGridCodeId);
                }
                if (!TextUtils.isEmpty(DynamicManager.getInstance().getDynamicModel().mSmallGridDrawCodeId)) {
                    params.adDrawCodeId(DynamicManager.getInstance().getDynamicModel().mSmallGridDrawCodeId);
                }
                if (!TextUtils.isEmpty(DynamicManager.getInstance().getDynamicModel().mSmallGridDrawNativeCodeId)) {
                    params.nativeAdDrawCodeId(DynamicManager.getInstance().getDynamicModel().mSmallGridDrawNativeCodeId);
                }
            }
        }
    }

    /**
     * Handles eight ad slots, each set from its own model field. For params marked mIsOutside,
     * most slots can then be overridden by the matching outer id from DynamicManager.
     */
    public static void checkNews(@NonNull DPWidgetNewsParams params) {
        DynamicModel dynamicModel = DynamicManager.getInstance().getDynamicModel();
        if (dynamicModel != null) {
            if (!TextUtils.isEmpty(DynamicManager.getInstance().getDynamicModel().mFeedNewsListCodeId)) {
                params.adNewsListCodeId(DynamicManager.getInstance().getDynamicModel().mFeedNewsListCodeId);
                // The outer id is only considered after the inner id was applied. With inner "A",
                // mIsOutside true and outer "B", the final value is "B". With the outer id empty
                // it stays "A". With the inner id empty, nothing is written at all, even if an
                // outer id exists.
                if (params.mIsOutside && !TextUtils.isEmpty(DynamicManager.getInstance().getFeedNewsOuterListCodeId())) {
                    params.adNewsListCodeId(DynamicManager.getInstance().getFeedNewsOuterListCodeId());
                }
            }
            // The related, news-second, video-second, draw, native draw and interstitial slots
            // repeat the same inner-then-outer pattern, each with its own outer getter.
            if (!TextUtils.isEmpty(DynamicManager.getInstance().getDynamicModel().mFeedRelatedCodeId)) {
                params.adRelatedCodeId(DynamicManager.getInstance().getDynamicModel().mFeedRelatedCodeId);
                if (params.mIsOutside && !TextUtils.isEmpty(DynamicManager.getInstance().getFeedOuterRelatedCodeId())) {
                    params.adRelatedCodeId(DynamicManager.getInstance().getFeedOuterRelatedCodeId());
                }
            }
            if (!TextUtils.isEmpty(DynamicManager.getInstance().getDynamicModel().mFeedNewsFirstCodeId)) {
                params.adNewsFirstCodeId(DynamicManager.getInstance().getDynamicModel().mFeedNewsFirstCodeId);
                if (params.mIsOutside && !TextUtils.isEmpty(DynamicManager.getInstance().getFeedNewsOuterFirstCodeId())) {
                    params.adNewsFirstCodeId(DynamicManager.getInstance().getFeedNewsOuterFirstCodeId());
                }
            }
            if (!TextUtils.isEmpty(DynamicManager.getInstance().getDynamicModel().mFeedNewsSecondCodeId)) {
                params.adNewsSecondCodeId(DynamicManager.getInstance().getDynamicModel().mFeedNewsSecondCodeId);
                if (params.mIsOutside && !TextUtils.isEmpty(DynamicManager.getInstance().getFeedNewsOuterSecondCodeId())) {
                    params.adNewsSecondCodeId(DynamicManager.getInstance().getFeedNewsOuterSecondCodeId());
                }
            }
            // The video-first slot has no outer variant, so outside and inside params receive the
            // same id here.
            if (!TextUtils.isEmpty(DynamicManager.getInstance().getDynamicModel().mFeedVideoFirstCodeId)) {
                params.adVideoFirstCodeId(DynamicManager.getInstance().getDynamicModel().mFeedVideoFirstCodeId);
            }
            if (!TextUtils.isEmpty(DynamicManager.getInstance().getDynamicModel().mFeedVideoSecondCodeId)) {
                params.adVideoSecondCodeId(DynamicManager.getInstance().getDynamicModel().mFeedVideoSecondCodeId);
                if (params.mIsOutside && !TextUtils.isEmpty(DynamicManager.getInstance().getFeedOuterVideoSecondCodeId())) {
                    params.adVideoSecondCodeId(DynamicManager.getInstance().getFeedOuterVideoSecondCodeId());
                }
            }
            if (!TextUtils.isEmpty(DynamicManager.getInstance().getDynamicModel().mFeedNewsDrawCodeId)) {
                params.adNewsDrawCodeId(DynamicManager.getInstance().getDynamicModel().mFeedNewsDrawCodeId);
                if (params.mIsOutside && !TextUtils.isEmpty(DynamicManager.getInstance().getFeedNewsOuterDrawCodeId())) {
                    params.adNewsDrawCodeId(DynamicManager.getInstance().getFeedNewsOuterDrawCodeId());
                }
            }
            if (!TextUtils.isEmpty(DynamicManager.getInstance().getDynamicModel().mFeedNewsDrawNativeCodeId)) {
                params.adNewsDrawNativeCodeId(DynamicManager.getInstance().getDynamicModel().mFeedNewsDrawNativeCodeId);
                if (params.mIsOutside && !TextUtils.isEmpty(DynamicManager.getInstance().getFeedNewsOuterDrawNativeCodeId())) {
                    params.adNewsDrawNativeCodeId(DynamicManager.getInstance().getFeedNewsOuterDrawNativeCodeId());
                }
            }
            if (!TextUtils.isEmpty(DynamicManager.getInstance().getDynamicModel().mFeedNewsInterstitialCodeId)) {
                params.adNewsInterstitialAdCodeId(DynamicManager.getInstance().getDynamicModel().mFeedNewsInterstitialCodeId);
                if (params.mIsOutside && !TextUtils.isEmpty(DynamicManager.getInstance().getFeedNewsOuterInterstitialCodeId())) {
                    params.adNewsInterstitialAdCodeId(DynamicManager.getInstance().getFeedNewsOuterInterstitialCodeId());
                }
            }
        }
    }

    /**
     * Fills the card-level id and the inner draw and native draw ids, each skipped when its model
     * field is empty.
     */
    public static void checkVideoCard(@NonNull DPWidgetVideoCardParams params) {
        DynamicModel dynamicModel = DynamicManager.getInstance().getDynamicModel();
        if (dynamicModel != null) {
            if (!TextUtils.isEmpty(DynamicManager.getInstance().getDynamicModel().mSmallCardCodeId)) {
                params.adVideoCardCodeId(DynamicManager.getInstance().getDynamicModel().mSmallCardCodeId);
            }
            if (!TextUtils.isEmpty(DynamicManager.getInstance().getDynamicModel().mSmallCardDrawCodeId)) {
                params.adVideoCardInnerCodeId(DynamicManager.getInstance().getDynamicModel().mSmallCardDrawCodeId);
            }
            if (!TextUtils.isEmpty(DynamicManager.getInstance().getDynamicModel().mSmallCardDrawNativeCodeId)) {
                params.nativeAdVideoCardInnerCodeId(DynamicManager.getInstance().getDynamicModel().mSmallCardDrawNativeCodeId);
            }
        }
    }

    /**
     * Reads the same two inner ids as checkVideoCard, but no card-level id is set on the
     * single-card params.
     */
    public static void checkVideoSingleCard(@NonNull DPWidgetVideoSingleCardParams params) {
        DynamicModel dynamicModel = DynamicManager.getInstance().getDynamicModel();
        if (dynamicModel != null) {
            if (!TextUtils.isEmpty(DynamicManager.getInstance().getDynamicModel().mSmallCardDrawCodeId)) {
                params.adVideoCardInnerCodeId(DynamicManager.getInstance().getDynamicModel().mSmallCardDrawCodeId);
            }
            if (!TextUtils.isEmpty(DynamicManager.getInstance().getDynamicModel().mSmallCardDrawNativeCodeId)) {
                params.nativeAdVideoCardInnerCodeId(DynamicManager.getInstance().getDynamicModel().mSmallCardDrawNativeCodeId);
            }
        }
    }
}
