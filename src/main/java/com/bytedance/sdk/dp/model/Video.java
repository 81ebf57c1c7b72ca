/*
 * Pairs a poster address with the playable renditions of a news article's video; both are stored
 * as given.
 */
package com.bytedance.sdk.dp.model;

import java.util.List;

/**
 * The video of a news article, shown by its poster until it plays from one of its renditions.
 */
public class Video {

    private String mPosterUrl;
    /**
     * Each VideoUrl is one rendition; the list may be null or empty when none was set.
     */
    private List<VideoUrl> mVideoList;

    public String getPosterUrl() {
        return mPosterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        mPosterUrl = posterUrl;
    }

    public List<VideoUrl> getVideoList() {
        return mVideoList;
    }

    public void setVideoList(List<VideoUrl> videoList) {
        mVideoList = videoList;
    }
}
