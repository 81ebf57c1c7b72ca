/*
 * Keeps the personalised-ads flag in a synchronized static field backed by a private preferences
 * file. Readers get the cached value, which is loaded from preferences on first use.
 */
package com.ss.union.game.sdk.ad.ad_mediation.personal;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;

/**
 * The personalised-ads switch: "1" on (the default), "0" off. The flag is held in memory and
 * persisted on request, so it outlives the process.
 */
public class PersonalAdsManager {
    private static final String PREFS = "lg_mediation_ad";
    private static final String KEY_PERSONAL = "personal_ads_flag";

    private static String personalFlag;

    /**
     * Changes only the in-memory flag. persistPersonalFlag writes preferences separately and
     * leaves the cached value alone, so a change must go through both calls to hold now and after
     * a restart.
     */
    public static synchronized void setPersonalFlag(String flag) {
        personalFlag = flag;
    }

    /** The flag in force: the one set, else the persisted one, else "1". */
    public static synchronized String readPersonalFlag() {
        if (personalFlag == null) {
            personalFlag = prefs().getString(KEY_PERSONAL, "1");
        }
        return personalFlag;
    }

    public static synchronized void persistPersonalFlag(String flag) {
        // apply() writes in the background and reports no failure.
        prefs().edit().putString(KEY_PERSONAL, flag).apply();
    }

    /** "1" when personalised ads are on, "0" when off. */
    public static String getPersonalizedStatus() {
        return readPersonalFlag();
    }

    private static SharedPreferences prefs() {
        return GlobalApplicationUtils.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
