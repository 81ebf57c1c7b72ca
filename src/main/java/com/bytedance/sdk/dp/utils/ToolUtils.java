/*
 * Formats counts, durations and long text for display, and copies text to the clipboard; each
 * helper works alone.
 */
package com.bytedance.sdk.dp.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

/**
 * Text helpers for counts, durations and long strings, and the clipboard.
 */
public class ToolUtils {

    /**
     * Counts of ten thousand and more are shown in 万 (and 亿 from a hundred million) with at most
     * the given number of decimals, trailing zeros dropped: 12345 with 2 gives "1.23万".
     */
    public static String likeCountConvert(long count, int decimals) {
        // Counts below ten thousand are returned as plain numbers; every negative count takes this
        // branch.
        if (count < 10000L) {
            return String.valueOf(count);
        }
        String unit = "万";
        long divisor = 10000L;
        if (count >= 100000000L) {
            unit = "亿";
            divisor = 100000000L;
        }
        // A negative decimals value is treated as 0. RoundingMode.DOWN truncates, so 12399 with 1
        // decimal gives "1.2万", not "1.3万". stripTrailingZeros turns 20000 into "2万" rather than
        // "2.00万", and toPlainString keeps 100000 as "10万" instead of exponent form.
        BigDecimal value = BigDecimal.valueOf(count)
                .divide(BigDecimal.valueOf(divisor), Math.max(decimals, 0), RoundingMode.DOWN)
                .stripTrailingZeros();
        return value.toPlainString() + unit;
    }

    /**
     * Cuts text longer than max characters to max and marks the cut with "...".
     */
    public static String omittedString(String text, int max) {
        // Null text, a max of zero or less, or text that already fits comes back unchanged; a cut
        // string is max + 3 characters long.
        if (text == null || max <= 0 || text.length() <= max) {
            return text;
        }
        return text.substring(0, max) + "...";
    }

    /**
     * Seconds as minutes and seconds, "mm:ss": 75 gives "01:15".
     */
    public static String second2MStr(int seconds) {
        // Negative seconds show as 00:00.
        if (seconds < 0) {
            seconds = 0;
        }
        // Minutes are not capped at 59, so 3725 gives "62:05"; the default locale may print digits
        // in its own numerals.
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static void copyToClipboard(Context context, String text) {
        if (context == null) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // A null text is copied as the empty string; "text" is only the clip's label.
            cm.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        }
    }
}
