package com.ss.union.game.sdk.ad.diy.model;

import java.io.Serializable;

/**
 * An own-rendered ad (despite the name): its video, picture, title and the page a click opens. It
 * travels to the ad's activity as a Serializable extra.
 */
public class DiyAdError implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String videoUrl;
    private final String imageUrl;
    private final String title;
    private final String clickUrl;

    public DiyAdError(String videoUrl, String imageUrl, String title, String clickUrl) {
        this.videoUrl = videoUrl;
        this.imageUrl = imageUrl;
        this.title = title;
        this.clickUrl = clickUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
