/*
 * Plain mutable record describing one playable video source: a main URL, a backup URL and media
 * attributes. Every field starts at Java's default (0 or null) until its setter runs, and no
 * setter validates its input.
 */
package com.bytedance.sdk.dp.model;

public class VideoUrl {

    private int mBitrate;
    private String mUrl;
    private String mDefinition;
    private String mVideoType;
    private String mFileHash;
    private int mWidth;
    private int mHeight;
    private long mSize;
    private long mExpire;
    /**
     * A second address kept apart from mUrl; nothing in this class switches to it when mUrl is
     * null or empty.
     */
    private String mBackupUrl;

    /**
     * Returns null until setBackupUrl is called.
     */
    public String getBackupUrl() {
        return mBackupUrl;
    }

    public void setBackupUrl(String backupUrl) {
        this.mBackupUrl = backupUrl;
    }

    public int getBitrate() {
        return mBitrate;
    }

    public void setBitrate(int bitrate) {
        this.mBitrate = bitrate;
    }

    public String getDefinition() {
        return mDefinition;
    }

    public void setDefinition(String definition) {
        this.mDefinition = definition;
    }

    /**
     * Returned exactly as stored; this class neither checks nor converts the value against any
     * clock.
     */
    public long getExpire() {
        return mExpire;
    }

    public void setExpire(long expire) {
        this.mExpire = expire;
    }

    public String getFileHash() {
        return mFileHash;
    }

    public void setFileHash(String fileHash) {
        this.mFileHash = fileHash;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        this.mSize = size;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public String getVideoType() {
        return mVideoType;
    }

    public void setVideoType(String videoType) {
        this.mVideoType = videoType;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }
}
