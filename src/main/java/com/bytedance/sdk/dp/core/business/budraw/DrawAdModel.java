/*
 * Empty model with only a no-argument constructor and no state.
 */
package com.bytedance.sdk.dp.core.business.budraw;

public class DrawAdModel {
    public DrawAdModel() {
    }
}
