/*
 * Pauses and resumes, as one group, the Picasso requests tagged draw_video, through the Picasso
 * instance of the given context.
 */
package com.bytedance.sdk.dp.net;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * Pauses and resumes the image loads of the draw feed (the loads tagged "draw_video").
 */
public final class ImageTag {

    /**
     * Requests not tagged with this exact string are not affected by either call.
     */
    public static final String TAG_DRAW = "draw_video";

    private ImageTag() {
    }

    public static void pauseDraw(Context context) {
        Picasso.with(context).pauseTag(TAG_DRAW);
    }

    public static void resumeDraw(Context context) {
        Picasso.with(context).resumeTag(TAG_DRAW);
    }
}
