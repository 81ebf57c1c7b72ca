package com.bytedance.sdk.dp.model;

/**
 * The video of a news article, shown by its poster until it plays.
 */
public class Video {

    private String mPosterUrl;

    public String getPosterUrl() {
        return mPosterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        mPosterUrl = posterUrl;
    }
}
