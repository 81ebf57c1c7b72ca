/*
 * A single error callback lets one failure path serve every show type.
 */
package com.ss.union.game.sdk.ad.opt.listener;

/**
 * What every opt ad show tells its caller at least: that no ad could be shown.
 */
public interface AdShowListener {
    void onError(int code, String message);
}
