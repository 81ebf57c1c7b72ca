/*
 * Holds a count and a tip text set by callers; before any setter runs, the count reads 0 and the
 * tip null.
 */
package com.bytedance.sdk.dp.model;

public class ArticleTip {
    private int mCount;
    private String mTip;

    public int getCount() {
        return mCount;
    }

    public String getTip() {
        return mTip;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public void setTip(String tip) {
        mTip = tip;
    }
}
