/*
 * Plain mutable holder for one mix's id, name, creation time, cursor, total and user id. No field
 * is validated or tied to another, so each setter stores exactly what it is given. Fields left
 * unset read as 0, or as null for the name.
 */
package com.bytedance.sdk.dp.model;

public class AwemeMixInfo {
    private long mCreateTime;
    /**
     * Stored as an int, unlike the long id and time fields; setCursor keeps any value it is given,
     * negatives included.
     */
    private int mCursor;
    private long mMixId;
    private String mMixName;
    private int mTotal;
    private long mUserId;

    public long getCreateTime() {
        return mCreateTime;
    }

    public int getCursor() {
        return mCursor;
    }

    public long getMixId() {
        return mMixId;
    }

    public String getMixName() {
        return mMixName;
    }

    public int getTotal() {
        return mTotal;
    }

    public long getUserId() {
        return mUserId;
    }

    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

    public void setCursor(int cursor) {
        mCursor = cursor;
    }

    public void setMixId(long mixId) {
        mMixId = mixId;
    }

    public void setMixName(String mixName) {
        mMixName = mixName;
    }

    public void setTotal(int total) {
        mTotal = total;
    }

    public void setUserId(long userId) {
        mUserId = userId;
    }
}
