/*
 * Stand-in for the reward and pendant SDK (luckycat): a pendant shown on a page.
 */
package com.bytedance.ug.sdk.luckycat.api.new_pendant;

import android.view.View;

public interface IPendantView {
    View getView();
}
