/*
 * Tests FloatViewManager with a small float view: it is created from a FloatIntent, registered by
 * class, and added to the activity's window manager. A drag moves its layout x by the finger's
 * offset, and hideHalf writes the new x through the view's state manager. Pausing and resuming the
 * activity hide and show the view. Destroying by class removes it from the window and from the
 * registry.
 */
package com.ss.union.game.sdk.common.ui.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FloatViewManagerTest {

    /**
     * Float view that keeps the x passed to saveX, so the test can read what hideHalf stored;
     * saveY is ignored.
     */
    public static class Badge extends BaseFloatView {
        /**
         * -1 stays until saveX is called.
         */
        int savedX = -1;

        @Override
        public IFloatViewState createFloatViewStateManager() {
            return new IFloatViewState() {
                @Override
                public void saveX(int x) {
                    savedX = x;
                }

                @Override
                public void saveY(int y) {
                }
            };
        }

        @Override
        public void setContent() {
            TextView text = new TextView(mAct);
            text.setText("badge");
            mRoot.addView(text);
        }
    }

    private static MotionEvent event(int action, float x, float y) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
    }

    @Test
    public void floatsOverTheActivityDragsFollowsItAndIsDestroyedByClass() {
        GlobalApplicationUtils.init(RuntimeEnvironment.getApplication());
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        // The shadow of the window manager lists the views added to it, which shows whether the
        // float view is in the window.
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(
                activity.getSystemService(Context.WINDOW_SERVICE));

        Badge badge = FloatViewManager.getInstance().create(new FloatIntent(activity, Badge.class));
        // The registry returns the same instance that create built, looked up by its class.
        assertSame(badge, FloatViewManager.getInstance().get(Badge.class));
        assertTrue(windows.getViews().contains(badge.getRootView()));

        int x = badge.wlp.x;
        // Down at (100, 100) then move to (70, 130): dx is 70 - 100 = -30, so wlp.x must drop by
        // 30; y is not checked.
        badge.mTouchProxy.onTouchEvent(badge.getRootView(), event(MotionEvent.ACTION_DOWN, 100, 100));
        badge.mTouchProxy.onTouchEvent(badge.getRootView(), event(MotionEvent.ACTION_MOVE, 70, 130));
        assertEquals(x - 30, badge.wlp.x);
        // hideHalf(0) passes the current x to saveX, which is still x - 30 after the drag.
        badge.hideHalf(0);
        assertEquals(x - 30, badge.savedX);

        // Pausing the activity sets the root to GONE and resuming sets it back to VISIBLE.
        controller.pause();
        assertEquals(View.GONE, badge.getRootView().getVisibility());
        controller.resume();
        assertEquals(View.VISIBLE, badge.getRootView().getVisibility());

        // Destroying by class marks the view destroyed, takes it out of the window and clears the
        // registry entry.
        FloatViewManager.getInstance().destroy(Badge.class);
        assertTrue(badge.isDestroyed());
        assertTrue(!windows.getViews().contains(badge.getRootView()));
        assertEquals(null, FloatViewManager.getInstance().get(Badge.class));
    }
}
