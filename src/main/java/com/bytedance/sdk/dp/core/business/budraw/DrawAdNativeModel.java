/*
 * Holds one Boolean flag that stays null until set, so readers must handle null.
 */
package com.bytedance.sdk.dp.core.business.budraw;

public class DrawAdNativeModel {

    private Boolean mAdShakeCoverShow;

    public Boolean getAdShakeCoverShow() {
        return mAdShakeCoverShow;
    }

    public void setAdShakeCoverShow(Boolean show) {
        mAdShakeCoverShow = show;
    }
}
