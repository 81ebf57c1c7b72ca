package com.bytedance.sdk.dp.model;

import java.util.List;

/**
 * The video of an item: its poster, shown until it plays, and the renditions it can be played
 * from.
 */
public class Video {

    private String mPosterUrl;
    private List<VideoUrl> mVideoUrls;

    public String getPosterUrl() {
        return mPosterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        mPosterUrl = posterUrl;
    }

    public List<VideoUrl> getVideoUrls() {
        return mVideoUrls;
    }

    public void setVideoUrls(List<VideoUrl> videoUrls) {
        mVideoUrls = videoUrls;
    }
}
