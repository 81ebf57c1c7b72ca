/*
 * Both fields are final and set once. DiyAdManager builds this object only when video_url is
 * non-empty, while title may be empty. The fixed serialVersionUID keeps the serialized version
 * stable rather than derived from the class's shape.
 */
package com.ss.union.game.sdk.ad.diy.model;

import java.io.Serializable;

/**
 * An own-rendered ad (despite the name): its video and title. It travels to the ad's activity as a
 * Serializable extra.
 */
public class DiyAdError implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String videoUrl;
    private final String title;

    public DiyAdError(String videoUrl, String title) {
        this.videoUrl = videoUrl;
        this.title = title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getTitle() {
        return title;
    }
}
