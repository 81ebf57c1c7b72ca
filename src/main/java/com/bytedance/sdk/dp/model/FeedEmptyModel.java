package com.bytedance.sdk.dp.model;

/**
 * A placeholder card shown where a video card has no item yet.
 */
public class FeedEmptyModel {
}
