/*
 * Maps each gender to a fixed int code, MALE 1 and FEMALE 2, read through getGender().
 */
package com.bytedance.sdk.dp;

/**
 * Gender a host reports for its user; the label sent is the code.
 */
public enum DPUserGender {
    MALE(1), FEMALE(2);

    private final int mGender;

    DPUserGender(int gender) {
        mGender = gender;
    }

    public int getGender() {
        return mGender;
    }
}
