/*
 * Plain mutable holder for a mix id, name and total, filled through setters and read through
 * getters. Fields left unset read as 0, or as null for the name.
 */
package com.bytedance.sdk.dp.model;

public class AuthorMixInfo {
    private long mMixId;
    private String mMixName;
    private int mMixTotal;

    public long getMixId() {
        return mMixId;
    }

    public String getMixName() {
        return mMixName;
    }

    public int getMixTotal() {
        return mMixTotal;
    }

    public void setMixId(long mixId) {
        mMixId = mixId;
    }

    public void setMixName(String mixName) {
        mMixName = mixName;
    }

    public void setMixTotal(int mixTotal) {
        mMixTotal = mixTotal;
    }
}
