/*
 * Reads the API host from a Java system property. Only when DevInfo.sIsDebug is set, it also adds
 * a white text view on a translucent black background to a given group. Both helpers are static,
 * and neither class can be instantiated.
 */
package com.bytedance.sdk.dp.utils.debug;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.dp.core.DevInfo;

/**
 * Debug aids: the host the SDK's APIs go to (the setting "dp.host", pointed at the local stand-in
 * server; 127.0.0.1 when unset) and, in debug mode, a text view on the draw feed that shows its
 * position.
 */
public final class DebugInfo {

    public static final String KEY_HOST = "dp.host";
    private static final String LOCAL_HOST = "http://127.0.0.1";

    private DebugInfo() {
    }

    public static final class Bridge {

        private Bridge() {
        }

        public static String host() {
            // The property is read on every call, so a value set later applies to later calls.
            return System.getProperty(KEY_HOST, LOCAL_HOST);
        }
    }

    /**
     * Adds the debug text view to the group in debug mode; null otherwise.
     */
    public static TextView buildDrawTextView(ViewGroup group) {
        if (!DevInfo.sIsDebug || group == null) {
            return null;
        }
        TextView textView = new TextView(group.getContext());
        textView.setTextColor(Color.WHITE);
        // 0x80000000 is black at half alpha.
        textView.setBackgroundColor(0x80000000);
        // Added at wrap-content size with no position set, so where it appears depends on the
        // group's layout.
        group.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return textView;
    }
}
