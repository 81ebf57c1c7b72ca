/*
 * Checks, under Robolectric, that a TouchGestureHandler reports no drag for a one-pixel move, then
 * reports each later move as an offset from the previous point once the finger has moved far
 * enough.
 */
package com.ss.union.game.sdk.core.photoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TouchGestureHandlerTest {

    @Test
    public void dragsPastTheTouchSlopReportDeltas() {
        // Each drag is appended as truncated "dx,dy " text, so the whole sequence of drags can be
        // compared as one string.
        final StringBuilder drags = new StringBuilder();
        TouchGestureHandler handler = new TouchGestureHandler(RuntimeEnvironment.getApplication(), new GestureCallback() {
            @Override
            public void onDrag(float dx, float dy) {
                drags.append((int) dx).append(',').append((int) dy).append(' ');
            }

            @Override
            public void onFling(float startX, float startY, float velocityX, float velocityY) {
            }

            @Override
            public void onScale(float scaleFactor, float focusX, float focusY) {
            }
        });
        long t = SystemClock.uptimeMillis();
        handler.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // A one-pixel move must not start a drag, so nothing is recorded yet.
        handler.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 101, 100, 0));
        assertEquals("", drags.toString());
        // The first delta is 60,20, measured from the down point at 100,100 and not from 101,100,
        // so the small move does not shift the starting point.
        handler.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 160, 120, 0));
        // The next delta, 10,-20, is taken from the previous move at 160,120.
        handler.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 170, 100, 0));
        assertTrue(handler.isDragging());
        assertEquals("60,20 10,-20 ", drags.toString());
    }
}
