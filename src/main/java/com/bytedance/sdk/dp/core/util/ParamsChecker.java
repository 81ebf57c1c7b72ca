/*
 * Validates widget parameters before they are used, logging the reason and returning false when a
 * rule fails.
 */
package com.bytedance.sdk.dp.core.util;

import com.bytedance.sdk.dp.DPRole;
import com.bytedance.sdk.dp.DPWidgetDramaHomeParams;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.utils.LG;

public class ParamsChecker {

    private static final String TAG = "ParamsChecker";

    public static boolean checkDraw(DPWidgetDrawParams params) {
        if (params == null) {
            return false;
        }

        // A role other than NONE is only allowed when mix ad logic is on.
        if (params.mRole != DPRole.NONE && !DPToolUtil.isMixAdLogic()) {
            LG.d(TAG, "watching video together needs to set mix ad");
            return false;
        }
        // The 4 bit of mDrawContentType asks for drama content, which needs a detail config; for
        // example a type of 5 fails without one.
        if ((params.mDrawContentType & 4) > 0 && params.mDramaDetailConfig == null) {
            LG.e(TAG, "mDramaDetailConfig is null."
                    + "mDramaDetailConfig must be set to use drama content");
            return false;
        }
        return true;
    }

    public static boolean checkDramaHome(DPWidgetDramaHomeParams params) {
        // Unlike checkDraw, this method does not check params for null, so it must not be passed
        // null.
        if (params.mDetailConfig == null) {
            LG.e(TAG, "mDetailConfig is null.mDetailConfig must be set to use drama home widget");
            return false;
        }
        return true;
    }
}
