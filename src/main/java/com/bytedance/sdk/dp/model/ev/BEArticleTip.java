/*
 * Bus event carrying a count together with a tip text. Both are set in the constructor and can be
 * replaced later through the setters.
 */
package com.bytedance.sdk.dp.model.ev;

import com.bytedance.sdk.dp.utils.bus.BusEvent;

public class BEArticleTip extends BusEvent {
    private int mCount;
    private String mTip;

    public BEArticleTip(int count, String tip) {
        this.mCount = count;
        this.mTip = tip;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int mCount) {
        this.mCount = mCount;
    }

    public String getTip() {
        return mTip;
    }

    public void setTip(String tip) {
        mTip = tip;
    }
}
