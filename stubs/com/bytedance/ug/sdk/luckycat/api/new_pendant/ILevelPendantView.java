/*
 * Stand-in for the reward and pendant SDK (luckycat): the level pendant.
 */
package com.bytedance.ug.sdk.luckycat.api.new_pendant;

public interface ILevelPendantView extends IPendantView {
}
