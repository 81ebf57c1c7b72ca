/*
 * Holds a video's play data as parsed fields, alongside the JSON object they came from, so the raw
 * data stays at hand beside the id, size and renditions.
 */
package com.bytedance.sdk.dp.model;

import org.json.JSONObject;

import java.util.List;

/**
 * The play model of a video: its id, size, the renditions it can be played from, and the JSON it
 * was parsed from.
 */
public class VideoM {

    private String mVideoId;
    /**
     * Width and height stay 0 until set, so any ratio computed from them must guard against a zero
     * height.
     */
    private int mWidth;
    private int mHeight;
    private List<VideoUrl> mVideoList;
    /**
     * Holds the object passed to setOriginal as it is, so changes to that object show here too.
     */
    private JSONObject mOriginal;

    public String getVideoId() {
        return mVideoId;
    }

    public void setVideoId(String videoId) {
        mVideoId = videoId;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public List<VideoUrl> getVideoList() {
        return mVideoList;
    }

    public void setVideoList(List<VideoUrl> videoList) {
        mVideoList = videoList;
    }

    public JSONObject getOriginal() {
        return mOriginal;
    }

    public void setOriginal(JSONObject original) {
        mOriginal = original;
    }
}
