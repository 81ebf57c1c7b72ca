/*
 * Collects the parameters the author page is opened with, created through build() and chained
 * setters that each return the same instance. Draw, grid and user-profile parameters may all be
 * set at once; every getter reads from the first non-null holder in the order draw, grid, profile,
 * so a set draw params object hides the others even when its own field is null. When no holder
 * supplies the value, getters fall back to null or false.
 */
package com.bytedance.sdk.dp.core.business.buauthor;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.IDPDrawListener;

public class AuthorParams {
    /**
     * Defaults to 1 when setFrom is never called.
     */
    public int mFrom = 1; // 进入该页面的来源
    public DPWidgetDrawParams mDrawParams; // 若为竖频传递的参数
    public DPWidgetGridParams mGridParams;  // 若为横频传递的参数
    public DPWidgetUserProfileParam mUserProfileParam; // 直接进入作者页传递的参数
    /**
     * Defaults to "others" until setClickType replaces it.
     */
    public String mClickType = "others";

    /**
     * Construction goes through build() so setters can be chained.
     */
    private AuthorParams() {
    }

    public static AuthorParams build() {
        return new AuthorParams();
    }

    public AuthorParams setUserProfileParam(DPWidgetUserProfileParam param) {
        mUserProfileParam = param;
        return this;
    }

    public AuthorParams setFrom(int from) {
        mFrom = from;
        return this;
    }

    public AuthorParams setClickType(String clickType) {
        this.mClickType = clickType;
        return this;
    }

    public AuthorParams setDrawParams(DPWidgetDrawParams params) {
        mDrawParams = params;
        return this;
    }

    public AuthorParams setGridParams(DPWidgetGridParams params) {
        mGridParams = params;
        return this;
    }


    /**
     * Here the profile param is consulted as a third choice, giving its own draw listener.
     */
    public IDPDrawListener getDrawListener() {
        if (mDrawParams != null) {
            return mDrawParams.mListener;
        }
        if (mGridParams != null) {
            return mGridParams.mListener;
        }
        if (mUserProfileParam != null) {
            return mUserProfileParam.mIDPDrawListener;
        }
        return null;
    }

    /**
     * Profile params carry no ad code id, so opening from a profile alone yields null.
     */
    public String getDrawAdCodeId() {
        if (mDrawParams != null) {
            return mDrawParams.mAdCodeId;
        }
        if (mGridParams != null) {
            return mGridParams.mDrawAdCodeId;
        }
        return null;
    }

    public String getDrawNativeAdCodeId() {
        if (mDrawParams != null) {
            return mDrawParams.mNativeAdCodeId;
        }
        if (mGridParams != null) {
            return mGridParams.mDrawNativeAdCodeId;
        }
        return null;
    }

    /**
     * Only draw params can hide the follow control; grid or profile entries always get false.
     */
    public boolean getIsHideFollow() {
        if (mDrawParams != null) {
            return mDrawParams.mIsHideFollow;
        }
        return false;
    }


    public IDPAdListener getAdListener() {
        if (mDrawParams != null) {
            return mDrawParams.mAdListener;
        }
        if (mGridParams != null) {
            return mGridParams.mAdListener;
        }
        return null;
    }


    public boolean isDisableLuckView() {
        if (mDrawParams != null) {
            return mDrawParams.mDisableLuckView;
        }
        if (mGridParams != null) {
            return mGridParams.mDisableLuckView;
        }
        if (mUserProfileParam != null) {
            return mUserProfileParam.mDisableLuckView;
        }
        return false;
    }

    /**
     * The scene string follows the same draw, grid, profile order and is null when none is set.
     */
    public String getThirdScene() {
        if (mDrawParams != null) {
            return mDrawParams.mScene;
        }
        if (mGridParams != null) {
            return mGridParams.mScene;
        }
        if (mUserProfileParam != null) {
            return mUserProfileParam.mScene;
        }
        return null;
    }
}
