/*
 * Lifecycle hooks that a float view receives from its activity, plus an isDestroyed query.
 */
package com.ss.union.game.sdk.common.ui.floatview;

/**
 * A float view follows its activity: hidden while paused, shown on resume, gone when destroyed.
 */
public interface IFloatView {
    void onPaused();

    void onResumed();

    void onDestroyed();

    boolean isDestroyed();
}
