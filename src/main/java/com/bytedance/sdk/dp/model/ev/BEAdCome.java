/*
 * Bus event announcing an ad, built through build() plus chained setters. It carries an optional
 * reward flag and a code id.
 */
package com.bytedance.sdk.dp.model.ev;

import com.bytedance.sdk.dp.utils.bus.BusEvent;

public final class BEAdCome extends BusEvent {

    public static BEAdCome build() {
        return new BEAdCome();
    }

    /**
     * mType starts at 0, so isReward() is false until setReward() runs. No method clears the flag
     * again.
     */
    private static final int TYPE_REWARD = 1;

    private int mType;
    private String mCodeId;

    private BEAdCome() {
    }

    public BEAdCome setReward() {
        mType = TYPE_REWARD;
        return this;
    }

    public boolean isReward() {
        return mType == TYPE_REWARD;
    }

    public BEAdCome setCodeId(String codeId) {
        mCodeId = codeId;
        return this;
    }

    public String getCodeId() {
        return mCodeId;
    }
}
