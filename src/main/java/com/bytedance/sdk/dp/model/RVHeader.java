package com.bytedance.sdk.dp.model;

/**
 * The header row of a horizontal card list.
 */
public class RVHeader {
}
