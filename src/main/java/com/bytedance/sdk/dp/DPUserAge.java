/*
 * Maps each age range to a fixed int code, 1 for AGE_0_17 up to 6 for AGE_50_PLUS, read through
 * getAge().
 */
package com.bytedance.sdk.dp;

/**
 * Age range a host reports for its user; the label sent is the range's code.
 */
public enum DPUserAge {
    AGE_0_17(1), AGE_18_23(2), AGE_24_30(3), AGE_31_40(4), AGE_41_49(5), AGE_50_PLUS(6);

    private final int mAge;

    DPUserAge(int age) {
        mAge = age;
    }

    public int getAge() {
        return mAge;
    }
}
