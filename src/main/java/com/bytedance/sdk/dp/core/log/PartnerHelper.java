/*
 * Derives the partner name to report from DevInfo.sPartner and an optional section.
 */
package com.bytedance.sdk.dp.core.log;

import android.text.TextUtils;

import com.bytedance.sdk.dp.core.DevInfo;

/**
 * The partner a request reports under: the SDK's partner, with the section appended when one is
 * given (e.g. "partner_section").
 */
public final class PartnerHelper {

    private PartnerHelper() {
    }

    public static String getPartner(String section) {
        // A null or empty section yields the bare partner, with no trailing underscore.
        if (TextUtils.isEmpty(section)) {
            return DevInfo.sPartner;
        }
        return DevInfo.sPartner + "_" + section;
    }
}
