/*
 * Stand-in for the reward and pendant SDK (luckycat): the view a reward page exposes to its caller.
 */
package com.bytedance.ug.sdk.luckycat.api.view;

public interface IExposeView {
}
