/*
 * Carries the settings of the user profile pages. get() gives a fresh instance on each call, and
 * each setter writes one public field and returns this, so a host chains the calls before handing
 * the object on.
 */
package com.bytedance.sdk.dp;

/**
 * Params of the user profile pages widget; a host sets them through the fluent setters.
 */
public final class DPWidgetUserProfileParam extends DPWidgetParam {

    /**
     * Which profile page to build.
     */
    public enum PageType {
        USER_HOME_PAGE, USER_FAVORITE_VIDEO_PAGE, USER_FOCUS_PAGE, USER_DRAMA_HISTORY_PAGE
    }

    public boolean mDisableLuckView;
    public DPDramaDetailConfig mDramaDetailConfig;
    /**
     * Width and height start at 0 until width() and height() set them; no range is checked.
     */
    public int mHeight;
    /**
     * Neither mHideCloseIcon nor mShowDramaHistory has a setter; a host writes these public fields
     * directly.
     */
    public boolean mHideCloseIcon;
    public IDPDrawListener mIDPDrawListener;
    /**
     * Starts at USER_HOME_PAGE rather than null.
     */
    public PageType mPageType = PageType.USER_HOME_PAGE;
    public String mScene;
    public boolean mShowDramaHistory;
    public int mWidth;

    private DPWidgetUserProfileParam() {
    }

    /**
     * Returns a new instance on every call, not a shared one.
     */
    public static DPWidgetUserProfileParam get() {
        return new DPWidgetUserProfileParam();
    }

    public DPWidgetUserProfileParam setDisableLuckView(boolean disableLuckView) {
        mDisableLuckView = disableLuckView;
        return this;
    }

    public DPWidgetUserProfileParam dramaDetailConfig(DPDramaDetailConfig dramaDetailConfig) {
        mDramaDetailConfig = dramaDetailConfig;
        return this;
    }

    public DPWidgetUserProfileParam height(int height) {
        mHeight = height;
        return this;
    }

    public DPWidgetUserProfileParam listener(IDPDrawListener iDPDrawListener) {
        mIDPDrawListener = iDPDrawListener;
        return this;
    }

    public DPWidgetUserProfileParam pageType(PageType pageType) {
        mPageType = pageType;
        return this;
    }

    public DPWidgetUserProfileParam scene(String scene) {
        mScene = scene;
        return this;
    }

    public DPWidgetUserProfileParam width(int width) {
        mWidth = width;
        return this;
    }
}
