package com.bytedance.sdk.dp;

/**
 * Base of every widget params type; the factory picks the widget's provider by the params class.
 */
public abstract class DPWidgetParam {
}
