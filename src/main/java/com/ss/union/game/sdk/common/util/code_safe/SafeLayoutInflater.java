/*
 * Wraps LayoutInflater.inflate so that a null inflater, a layout id of 0 (what ResourceUtils
 * returns for a missing name) or any exception while inflating all give null; callers must check
 * the result.
 */
package com.ss.union.game.sdk.common.util.code_safe;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates a layout, giving null instead of throwing when the inflater or layout is missing.
 */
public class SafeLayoutInflater {

    public static View inflate(LayoutInflater inflater, int layoutId, ViewGroup root, boolean attachToRoot) {
        if (inflater == null || layoutId == 0) {
            return null;
        }
        try {
            return inflater.inflate(layoutId, root, attachToRoot);
        } catch (Exception e) {
            return null;
        }
    }
}
