/*
 * Stand-in for the reward and pendant SDK (luckycat): the wallet pendant.
 */
package com.bytedance.ug.sdk.luckycat.api.new_pendant;

public interface IWalletPendantView extends IPendantView {
}
