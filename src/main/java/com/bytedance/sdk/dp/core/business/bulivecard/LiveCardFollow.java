package com.bytedance.sdk.dp.core.business.bulivecard;

/**
 * The followed-anchors row placed first in the live card list after a refresh.
 */
public class LiveCardFollow extends LiveFollowModel {
}
