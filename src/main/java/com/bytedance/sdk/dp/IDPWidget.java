/*
 * Exposes one widget through both fragment APIs, so a host on either fragment library can embed
 * it.
 */
package com.bytedance.sdk.dp;

import android.support.v4.app.Fragment;

/**
 * A widget the factory builds: one screen of the SDK, shown as a support fragment or as a
 * framework fragment.
 */
public interface IDPWidget {

    Fragment getFragment();

    android.app.Fragment getFragment2();
}
