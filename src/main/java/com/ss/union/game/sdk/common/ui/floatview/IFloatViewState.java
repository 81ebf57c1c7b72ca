/*
 * Two setters, one per axis, each taking an int coordinate.
 */
package com.ss.union.game.sdk.common.ui.floatview;

/**
 * Keeps a float view's position before it slides to the edge.
 */
public interface IFloatViewState {
    void saveX(int x);

    void saveY(int y);
}
