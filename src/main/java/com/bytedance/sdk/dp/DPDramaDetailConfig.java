/*
 * Config object built by obtain with a mode. setEnterDelegate returns the same object so that
 * calls chain.
 */
package com.bytedance.sdk.dp;

import android.content.Context;

/**
 * How the drama detail opens: its mode ("common" for the SDK's own page, else the host's), the
 * free and locked episode counts and the host's hook called when a drama is entered.
 */
public class DPDramaDetailConfig {

    /**
     * Called when the user enters a drama from an SDK page.
     */
    public interface IDramaEnterDelegate {
        void onEnter(Context context, DPDrama drama, int tag);
    }

    public String mode;
    /**
     * Both counts stay -1 until a caller sets them.
     */
    public int freeSet = -1;
    public int lockSet = -1;
    /**
     * Null until setEnterDelegate is called.
     */
    public IDramaEnterDelegate enterDelegate;

    /**
     * The constructor is private, so obtain is the only way to make one.
     */
    private DPDramaDetailConfig(String mode) {
        this.mode = mode;
    }

    public static DPDramaDetailConfig obtain(String mode) {
        return new DPDramaDetailConfig(mode);
    }

    public DPDramaDetailConfig setEnterDelegate(IDramaEnterDelegate delegate) {
        enterDelegate = delegate;
        return this;
    }
}
