/*
 * Feeds one view's touch stream through a switch on the masked action. It keeps the last raw
 * position between events so each move can report its delta, and it treats cancel the same as up.
 */
package com.ss.union.game.sdk.common.ui.floatview;

import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a view's touch events into down, move (with the step since the last event) and up, in
 * screen coordinates.
 */
public class TouchProxy {
    private final OnTouchEventListener listener;
    private int lastX;
    private int lastY;

    public interface OnTouchEventListener {
        void onDown(int x, int y);

        void onMove(int x, int y, int dx, int dy);

        void onUp(int x, int y);
    }

    public TouchProxy(OnTouchEventListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(View view, MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reset here so the first move's delta is measured from the touch-down point.
                lastX = x;
                lastY = y;
                listener.onDown(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is computed before lastX and lastY update; for example, last 100 and
                // now 112 give dx 12.
                listener.onMove(x, y, x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.onUp(x, y);
                break;
            default:
                break;
        }
        // Always consumes the event, unhandled actions included, so the view keeps receiving the
        // rest of the gesture.
        return true;
    }
}
