/*
 * Stand-in for the reward and pendant SDK (luckycat): the timer pendant.
 */
package com.bytedance.ug.sdk.luckycat.api.new_pendant;

public interface ITimerPendantView extends IPendantView {
}
