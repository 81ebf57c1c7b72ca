/*
 * Stand-in for the reward and pendant SDK (luckycat): the cash sign-in pendant.
 */
package com.bytedance.ug.sdk.luckycat.api.new_pendant;

public interface ICashSignInPendantView extends IPendantView {
}
