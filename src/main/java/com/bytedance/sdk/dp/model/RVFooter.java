package com.bytedance.sdk.dp.model;

/**
 * The footer row of a horizontal card list.
 */
public class RVFooter {
}
