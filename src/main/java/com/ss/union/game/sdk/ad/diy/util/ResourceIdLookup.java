/*
 * Finds Android resource ids by reflection on generated R classes, from a resource type and a
 * field name. Each public method tries the application's package first and the SDK's fixed package
 * second. It falls back to 0 or an empty array when neither package has the field. The private
 * lookups catch any Exception, so a missing class, a missing field and a wrong field type all look
 * like not found.
 */
package com.ss.union.game.sdk.ad.diy.util;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;

import java.lang.reflect.Field;

public class ResourceIdLookup {
    public static final String AD_PACKAGE_PREFIX = "com.ss.union.game.sdk.ad";

    // Looks in the host app's R class first, then in the SDK's own R class.
    public static int[] getResourceIds(String type, String name) {
        int[] lookupResourceIds = lookupResourceIds(type, name, "");
        // An empty array from the app's R class also triggers the SDK lookup, not only a missing
        // field.
        if (lookupResourceIds == null || lookupResourceIds.length <= 0) {
            lookupResourceIds = lookupResourceIds(type, name, AD_PACKAGE_PREFIX);
        }
        return (lookupResourceIds == null || lookupResourceIds.length <= 0) ? new int[0] : lookupResourceIds;
    }

    // Looks in the host app's R class first, then in the SDK's own R class.
    public static int getResourceId(String type, String name) {
        Integer lookupResourceId = lookupResourceId(type, name, "");
        if (lookupResourceId == null) {
            lookupResourceId = lookupResourceId(type, name, AD_PACKAGE_PREFIX);
        }
        if (lookupResourceId == null) {
            return 0;
        }
        return lookupResourceId.intValue();
    }

    private static Integer lookupResourceId(String type, String name, String packageName) {
        try {
            // An empty packageName selects the running application's package. For type "id" and
            // name "close", this loads <package>.R$id and reads its static field close.
            Class<?> cls = Class.forName((TextUtils.isEmpty(packageName) ? GlobalApplicationUtils.getContext().getPackageName() : packageName) + ".R$" + type);
            Field declaredField = cls.getDeclaredField(name);
            declaredField.setAccessible(true);
            // Reading a static int field yields a boxed Integer. A field of another type throws
            // ClassCastException, which the catch turns into null.
            Integer id = (Integer) declaredField.get(null);
            if (id != null) {
                return id;
            }
            return null;
        } catch (Exception unused) {
            return null;
        }
    }

    private static int[] lookupResourceIds(String type, String name, String packageName) {
        try {
            Class<?> cls = Class.forName((TextUtils.isEmpty(packageName) ? GlobalApplicationUtils.getContext().getPackageName() : packageName) + ".R$" + type);
            Field declaredField = cls.getDeclaredField(name);
            declaredField.setAccessible(true);
            int[] ids = (int[]) declaredField.get(null);
            if (ids != null) {
                return ids;
            }
            return null;
        } catch (Exception unused) {
            return null;
        }
    }
}
