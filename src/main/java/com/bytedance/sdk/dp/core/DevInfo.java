/*
 * A static holder of start-time values that other code reads and writes directly; nothing here
 * controls when the public fields change. The privacy controller starts as a default
 * IPrivacyController, and setPrivacyController ignores null, so getPrivacyController never returns
 * null.
 */
package com.bytedance.sdk.dp.core;

import com.bytedance.sdk.dp.DPSdkConfig;

/**
 * What the SDK was started with: the host's app id, the partner and secure key of its config
 * file, debug mode and the host's display and privacy choices. Filled once at start.
 */
public final class DevInfo {

    public static String sAppId;
    public static String sPartner;
    public static String sSecureKey;
    public static String sOldPartner;
    public static String sOldUUID;
    public static String sContentUUID;
    public static boolean sIsDebug;
    public static boolean sDisableABTest;
    /**
     * FONT_NORMAL until a host choice replaces it.
     */
    public static DPSdkConfig.ArticleDetailListTextStyle sArticleDetailListFontStyle =
            DPSdkConfig.ArticleDetailListTextStyle.FONT_NORMAL;

    private static DPSdkConfig.IPrivacyController sPrivacyController = new DPSdkConfig.IPrivacyController();

    private DevInfo() {
    }

    public static DPSdkConfig.IPrivacyController getPrivacyController() {
        return sPrivacyController;
    }

    public static void setPrivacyController(DPSdkConfig.IPrivacyController controller) {
        // A null argument keeps the current controller instead of clearing it.
        if (controller != null) {
            sPrivacyController = controller;
        }
    }
}
