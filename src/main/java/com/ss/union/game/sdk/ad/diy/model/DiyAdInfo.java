/*
 * Immutable; DiyAdManager fills it from the show call, and DiyBannerAd uses it unchecked as the
 * banner's layout width and height.
 */
package com.ss.union.game.sdk.ad.diy.model;

/**
 * Where an own-rendered banner is shown: its size in px.
 */
public class DiyAdInfo {
    public final int width;
    public final int height;

    public DiyAdInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
