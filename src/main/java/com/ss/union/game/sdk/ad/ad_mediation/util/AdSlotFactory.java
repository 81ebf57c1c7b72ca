/*
 * Turns each load-request DTO into the matching mediation slot, with one overload per ad type.
 * Each overload copies only the fields its slot builder is given. Every overload first calls
 * invalid, so callers must handle a null slot.
 */
package com.ss.union.game.sdk.ad.ad_mediation.util;

import android.text.TextUtils;

import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdBaseDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdFullScreenVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdInterstitialFullAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeBannerAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdSplashAdDTO;

/**
 * Builds the mediation SDK's slot from a load request; null when the request or its code id is
 * missing.
 */
public class AdSlotFactory {

    /**
     * TextUtils.isEmpty covers both null and "", so a DTO with codeID "" is rejected. codeID is
     * checked here but never copied into a slot.
     */
    private static boolean invalid(LGMediationAdBaseDTO dto) {
        return dto == null || TextUtils.isEmpty(dto.codeID);
    }

    public static GMAdSlotBanner create(LGMediationAdNativeBannerAdDTO dto) {
        if (invalid(dto)) {
            return null;
        }
        // The size is passed as the DTO holds it; with the default 0×0, the builder gets width 0
        // and height 0.
        return new GMAdSlotBanner.Builder()
                .setImageAdSize(dto.expectedImageSize.width, dto.expectedImageSize.height)
                .setUserID(dto.userID)
                .build();
    }

    public static GMAdSlotFullVideo create(LGMediationAdFullScreenVideoAdDTO dto) {
        if (invalid(dto)) {
            return null;
        }
        // Only the user id and orientation are passed; expectedImageSize is not used for
        // full-screen video.
        return new GMAdSlotFullVideo.Builder()
                .setUserID(dto.userID)
                .setOrientation(dto.videoOrientation)
                .build();
    }

    public static GMAdSlotInterstitialFull create(LGMediationAdInterstitialFullAdDTO dto) {
        if (invalid(dto)) {
            return null;
        }
        return new GMAdSlotInterstitialFull.Builder()
                .setImageAdSize(dto.expectedImageSize.width, dto.expectedImageSize.height)
                .setUserID(dto.userID)
                .setOrientation(dto.videoOrientation)
                .build();
    }

    public static GMAdSlotNative create(LGMediationAdNativeAdDTO dto) {
        if (invalid(dto)) {
            return null;
        }
        // adCount goes through unchanged, so a request left at its default asks for one ad.
        return new GMAdSlotNative.Builder()
                .setAdCount(dto.adCount)
                .setImageAdSize(dto.expectedImageSize.width, dto.expectedImageSize.height)
                .setUserID(dto.userID)
                .build();
    }

    public static GMAdSlotRewardVideo create(LGMediationAdRewardVideoAdDTO dto) {
        if (invalid(dto)) {
            return null;
        }
        // The reward name and amount default to "" and 0 in the DTO and reach the builder
        // unchanged.
        return new GMAdSlotRewardVideo.Builder()
                .setRewardName(dto.rewardName)
                .setRewardAmount(dto.rewardAmount)
                .setUserID(dto.userID)
                .setOrientation(dto.videoOrientation)
                .build();
    }

    public static GMAdSlotSplash create(LGMediationAdSplashAdDTO dto) {
        if (invalid(dto)) {
            return null;
        }
        // Takes only the size and user id; the DTO's defaultAdRitId is not passed to this builder.
        return new GMAdSlotSplash.Builder()
                .setImageAdSize(dto.expectedImageSize.width, dto.expectedImageSize.height)
                .setUserID(dto.userID)
                .build();
    }
}
