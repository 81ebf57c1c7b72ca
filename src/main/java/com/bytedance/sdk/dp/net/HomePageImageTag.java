/*
 * Groups Picasso requests under the home_page tag so they can be paused and resumed together.
 */
package com.bytedance.sdk.dp.net;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * Pauses and resumes the image loads of the user home pages (the loads tagged "home_page").
 */
public final class HomePageImageTag {

    /**
     * Loads must be tagged with this exact string when they are created, or pause and resume do
     * not reach them.
     */
    public static final String TAG_HOME_PAGE = "home_page";

    private HomePageImageTag() {
    }

    public static void pauseHomePageImageLoad(Context context) {
        Picasso.with(context).pauseTag(TAG_HOME_PAGE);
    }

    public static void resumeHomePageImageLoad(Context context) {
        Picasso.with(context).resumeTag(TAG_HOME_PAGE);
    }
}
