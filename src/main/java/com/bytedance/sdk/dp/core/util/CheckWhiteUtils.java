/*
 * Draws the view once into a new bitmap the size of the view, using RGB_565.
 */
package com.bytedance.sdk.dp.core.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Snapshots a view for the white-screen check.
 */
public class CheckWhiteUtils {

    /**
     * The view as drawn now, or null when it has no size or cannot be drawn.
     */
    public static Bitmap pick(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        try {
            // RGB_565 takes 2 bytes per pixel, so a 1080x1920 view costs about 4 MB. Catching
            // Throwable also covers an OutOfMemoryError here, which comes back as null.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
            view.draw(new Canvas(bitmap));
            return bitmap;
        } catch (Throwable e) {
            return null;
        }
    }
}
