/*
 * Turns resource names into ids through getIdentifier on the global context's package, so
 * resources are found by name at run time; every lookup gives 0 when there is no context or no
 * such resource.
 */
package com.ss.union.game.sdk.common.util;

import android.content.Context;

/**
 * Looks resources up by name at run time in the app's package; 0 (or the default) when absent.
 */
public class ResourceUtils {

    private static int id(String name, String type) {
        Context context = GlobalApplicationUtils.getContext();
        // getIdentifier returns 0 for an unknown name or type, and the same 0 stands for a missing
        // context.
        return context == null ? 0 : context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getIdByName(String name) {
        return id(name, "id");
    }

    public static int getLayoutIdByName(String name) {
        return id(name, "layout");
    }

    public static int getDrawableIdByName(String name) {
        return id(name, "drawable");
    }

    public static int getStyleIdByName(String name) {
        return id(name, "style");
    }

    public static int getAnimatorIdByName(String name) {
        return id(name, "animator");
    }

    public static int getInteger(String name, int defaultValue) {
        int id = id(name, "integer");
        // 0 means missing, so the default is returned instead of calling getInteger with an
        // invalid id, which would throw; an absent integer "foo" with default 3 gives 3.
        return id == 0 ? defaultValue : GlobalApplicationUtils.getContext().getResources().getInteger(id);
    }

    public static String[] getStringArray(String name, String[] defaultValue) {
        int id = id(name, "array");
        return id == 0 ? defaultValue : GlobalApplicationUtils.getContext().getResources().getStringArray(id);
    }
}
