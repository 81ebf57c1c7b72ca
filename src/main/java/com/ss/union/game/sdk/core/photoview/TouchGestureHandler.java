/*
 * Turns raw touch events into drag, fling and pinch-scale callbacks on a GestureCallback. Each
 * event goes first to a ScaleGestureDetector, whose listener reports scale changes, and then to a
 * tracker that follows one active pointer. A drag begins only once movement from the last recorded
 * point reaches the system touch slop. While dragging, a VelocityTracker collects the moves so
 * that lifting the finger can report a fling. The last point, active pointer and velocity tracker
 * live in fields and are reset on each down event, so events must arrive in order starting with
 * ACTION_DOWN.
 */
package com.ss.union.game.sdk.core.photoview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class TouchGestureHandler {

    /**
     * Marks that no pointer is being followed; set after up or cancel, and while it holds, pointer
     * id 0 is looked up instead.
     */
    private static final int INVALID_POINTER_ID = -1;
    private final ScaleGestureDetector scaleDetector;
    private final float minimumFlingVelocity;
    private final float touchSlop;

    /**
     * Obtained on each ACTION_DOWN and recycled on up or cancel, so it is null between gestures;
     * every use checks for null.
     */
    private VelocityTracker velocityTracker;

    /**
     * True once the current gesture has moved at least the touch slop. It is cleared only by the
     * next down event, so it stays true after the finger lifts.
     */
    private boolean dragging;

    /**
     * Active pointer position at the down event or at the last reported drag; move deltas are
     * measured from here.
     */
    private float lastX, lastY;

    private GestureCallback listener;

    /**
     * Id of the pointer whose motion drives drags; a pointer keeps its id across events while its
     * index may change.
     */
    private int activePointerId = INVALID_POINTER_ID;
    /**
     * Index of that pointer in the latest event, recomputed at the end of every processed event;
     * it can be -1 when the id is not found.
     */
    private int activePointerIndex = 0;

    public TouchGestureHandler(Context context, GestureCallback listener) {
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        minimumFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
        touchSlop = viewConfiguration.getScaledTouchSlop();
        this.listener = listener;
        ScaleGestureDetector.OnScaleGestureListener scaleGestureListener = new ScaleGestureDetector.OnScaleGestureListener() {

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                // Non-finite factors return false so the detector does not treat the event as
                // handled; a negative factor is dropped but still returns true.
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor))
                    return false;
                if (scaleFactor >= 0) {
                    TouchGestureHandler.this.listener.onScale(scaleFactor,
                            detector.getFocusX(),
                            detector.getFocusY());
                }
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning true lets the detector go on to send onScale calls for this gesture.
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // NO-OP
            }

        };
        scaleDetector = new ScaleGestureDetector(context, scaleGestureListener);
    }

    public boolean isDragging() {
        return dragging;
    }

    /**
     * Falls back to the event's first pointer when the stored index is not valid for this event,
     * for example -1 after findPointerIndex missed the id.
     */
    private float getActiveX(MotionEvent ev) {
        try {
            return ev.getX(activePointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    private float getActiveY(MotionEvent ev) {
        try {
            return ev.getY(activePointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }

    private boolean processTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);

                // A new tracker for each gesture, with the down event as its first sample.
                velocityTracker = VelocityTracker.obtain();
                if (null != velocityTracker) {
                    velocityTracker.addMovement(event);
                }

                lastX = getActiveX(event);
                lastY = getActiveY(event);
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                final float x = getActiveX(event);
                final float y = getActiveY(event);
                // Before dragging starts, lastX and lastY stay at the down point, so the distance
                // is the total travel. With a slop of 8 px, a move of dx 6 and dy 6 gives about
                // 8.49, so dragging starts and that same 6, 6 is the first reported drag.
                final float dx = x - lastX, dy = y - lastY;

                if (!dragging) {
                    // Dragging starts once the movement exceeds the touch slop
                    dragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }
                // Only moves made while dragging update the last point and feed the velocity
                // tracker, so each onDrag gets the change since the previous drag.
                if (dragging) {
                    listener.onDrag(dx, dy);
                    lastX = x;
                    lastY = y;
                    if (null != velocityTracker) {
                        velocityTracker.addMovement(event);
                    }
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel drops the tracker without reporting a fling.
                activePointerId = INVALID_POINTER_ID;
                // Recycle Velocity Tracker
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_UP:
                activePointerId = INVALID_POINTER_ID;
                // A tap that never passed the slop produces no fling.
                if (dragging && null != velocityTracker) {
                    lastX = getActiveX(event);
                    lastY = getActiveY(event);

                    // Compute velocity in pixels per second
                    velocityTracker.addMovement(event);
                    velocityTracker.computeCurrentVelocity(1000);

                    final float vX = velocityTracker.getXVelocity(),
                            vY = velocityTracker.getYVelocity();

                    // If the velocity is greater than minVelocity, perform a fling
                    if (Math.max(Math.abs(vX), Math.abs(vY)) >= minimumFlingVelocity) {
                        // The lift point is the start and both velocities are negated: a quick
                        // leftward swipe gives a negative vX, which arrives as a positive
                        // velocityX.
                        listener.onFling(lastX, lastY, -vX, -vY);
                    }
                }
                // Recycle Velocity Tracker
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                final int pointerIndex = PointerUtils.getPointerIndex(event.getAction());
                final int pointerId = event.getPointerId(pointerIndex);
                // Lifting any pointer other than the active one changes nothing here; only the
                // index is refreshed below.
                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newPointerIndex);
                    // Moving the last point to the new pointer keeps the next delta from jumping
                    // by the distance between the two fingers.
                    lastX = event.getX(newPointerIndex);
                    lastY = event.getY(newPointerIndex);
                }
                break;
        }

        // Recomputed after every action because a pointer's index can change between events.
        activePointerIndex = event.findPointerIndex(activePointerId != INVALID_POINTER_ID ? activePointerId : 0);
        return true;
    }

    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    /**
     * Feeds the scale detector before the drag tracker so both see every event. An
     * IllegalArgumentException from either, such as a bad pointer index, is swallowed and the
     * event still counts as handled.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            scaleDetector.onTouchEvent(ev);
            return processTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Invalid pointer indices are ignored
            return true;
        }
    }

}
