/*
 * Extracts which pointer a multi-touch MotionEvent action refers to; for example, 0x0105 gives
 * index 1.
 */
package com.ss.union.game.sdk.core.photoview;

import android.view.MotionEvent;

class PointerUtils {

    /** The index of the pointer a MotionEvent action is about. */
    static int getPointerIndex(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
