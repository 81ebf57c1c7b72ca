/*
 * Small null-tolerant helpers; only formatLocation holds logic of its own.
 */
package com.bytedance.sdk.dp.core.util;

import android.text.TextUtils;

import com.bytedance.sdk.dp.model.Location;

import java.util.Locale;

public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static String reverse(String text) {
        return text == null ? null : new StringBuilder(text).reverse().toString();
    }

    public static String format(String format, Object... args) {
        // Uses the device's default locale, so digits and separators follow the user's settings.
        return String.format(Locale.getDefault(), format, args);
    }

    /**
     * The place shown for a location: its province, then its city when that differs.
     */
    public static String formatLocation(Location location) {
        if (location == null) {
            return "";
        }
        String province = location.getProvince() == null ? "" : location.getProvince();
        String city = location.getCity() == null ? "" : location.getCity();
        // With province A and city B the result is "A B". When the province is empty or equal to
        // the city, only the city is returned (which may be ""); with city empty it is just "A".
        if (TextUtils.isEmpty(province) || province.equals(city)) {
            return city;
        }
        return TextUtils.isEmpty(city) ? province : province + " " + city;
    }
}
