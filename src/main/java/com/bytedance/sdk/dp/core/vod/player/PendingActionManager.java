/*
 * Queues actions that need the surface and runs them once in arrival order, then forgets them.
 */
package com.bytedance.sdk.dp.core.vod.player;

import java.util.ArrayList;
import java.util.List;

/**
 * Actions that wait for the player's surface; they run in order once it is there.
 */
public class PendingActionManager {

    private final List<Runnable> mActions = new ArrayList<>();

    public void enqueueAction(Runnable action) {
        if (action != null) {
            mActions.add(action);
        }
    }

    public void execPendingActions() {
        // The queue is copied and cleared before running. An action that enqueues more work leaves
        // that work for the next call, so the loop is not disturbed.
        List<Runnable> actions = new ArrayList<>(mActions);
        mActions.clear();
        for (Runnable action : actions) {
            action.run();
        }
    }

    public void clearPendingActions() {
        mActions.clear();
    }
}
