/*
 * When run, shows the no-network window for the item and listener held by its lifecycle callback,
 * through showFragmentOn. If there is still no top activity at that moment, a new lifecycle
 * callback is registered.
 */
package com.ss.union.game.sdk.core.base.init.flow;

public class NoNetworkShowRunnable implements Runnable {
    public final NoNetworkLifecycleCallback callback;

    public NoNetworkShowRunnable(NoNetworkLifecycleCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        NoNetworkItem.showFragmentOn(this.callback.item, this.callback.listener);
    }
}
