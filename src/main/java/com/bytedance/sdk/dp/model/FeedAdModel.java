package com.bytedance.sdk.dp.model;

/**
 * A list slot where an ad is to be shown; the adapter binds the ad to it.
 */
public class FeedAdModel {
}
