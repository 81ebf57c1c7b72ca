/*
 * Callback that receives the new Configuration when the device configuration changes.
 */
package com.ss.union.game.sdk.common.ui.floatview;

import android.content.res.Configuration;

public interface IConfigurationChangedListener {
    void onConfigurationChanged(Configuration newConfig);
}
