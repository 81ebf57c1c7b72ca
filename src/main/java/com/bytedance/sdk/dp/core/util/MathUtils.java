/*
 * Clamps amount into low..high: constrain(12, 0, 10) returns 10 and constrain(-3, 0, 10) returns
 * 0.
 */
package com.bytedance.sdk.dp.core.util;

public class MathUtils {

    public static int constrain(int amount, int low, int high) {
        return amount < low ? low : (amount > high ? high : amount);
    }
}
