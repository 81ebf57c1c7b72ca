/*
 * Adds a plain view that catches taps over the video and passes each one to the host's toggle.
 */
package com.bytedance.sdk.dp.core.vod.layer;

import android.content.Context;
import android.view.View;

/**
 * Covers the video: a tap pauses a playing video and plays a paused one.
 */
public class GestureLayer extends BaseLayer {

    public GestureLayer(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(Context context) {
        // Draws nothing; it exists only to receive clicks.
        View view = new View(context);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHost.toggle();
            }
        });
        return view;
    }
}
