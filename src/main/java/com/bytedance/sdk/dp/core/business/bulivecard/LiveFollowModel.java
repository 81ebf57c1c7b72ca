package com.bytedance.sdk.dp.core.business.bulivecard;

/**
 * The row of the live card list that shows the followed anchors.
 */
public class LiveFollowModel {
}
