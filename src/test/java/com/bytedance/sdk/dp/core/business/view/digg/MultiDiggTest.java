/*
 * Drives the multi-tap like control through real touch events and the paused frame clock. It
 * checks when a tap reaches doClick and when the MultiDiggView draws. The test wires a plain
 * View's touch listener to the digg view, lays both out at a fixed size, and taps with pauses
 * between. It measures drawing by counting non-transparent pixels of the digg view.
 */
package com.bytedance.sdk.dp.core.business.view.digg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.utils.InnerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The multi-tap like: the tap that likes goes to the control, quick taps on the liked control are
 * taken by the effect and throw its splash, a slow tap unlikes again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MultiDiggTest {

    /**
     * The like state the listener flips. It is also handed to the digg view on each touch, so the
     * view knows whether the control is already liked.
     */
    private boolean mLiked;
    /**
     * Counts how many taps reached doClick, as opposed to being taken by the effect.
     */
    private int mClicks;

    /**
     * Sends a down and an up at the same instant and point (10, 10), so each call is a single
     * quick tap inside the 100×100 button.
     */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /**
     * Draws the view into a fresh transparent bitmap and counts non-zero pixels. Only zero versus
     * more than zero matters to the asserts.
     */
    private static int paintedPixels(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int painted = 0;
        // Samples every second column and row, about a quarter of the pixels. That is enough to
        // tell whether anything was drawn.
        for (int x = 0; x < bitmap.getWidth(); x += 2) {
            for (int y = 0; y < bitmap.getHeight(); y += 2) {
                if (bitmap.getPixel(x, y) != 0) {
                    painted++;
                }
            }
        }
        return painted;
    }

    @Test
    public void repeatedTapsShowSplashAndKeepLike() {
        // Frames only as the test moves the clock, so the splash can be seen mid-flight.
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The context is set before MultiDiggManager.init, which runs right after it.
        InnerManager.setContext(activity.getApplicationContext());
        MultiDiggManager.init();
        ViewGroup content = activity.findViewById(android.R.id.content);
        View likeButton = new View(activity);
        content.addView(likeButton, new FrameLayout.LayoutParams(100, 100));
        // The digg view is created from the activity. The asserts later measure its drawing, not
        // the button's.
        final MultiDiggView diggView = MultiDiggFactory.createMultiDiggView(activity);
        assertNotNull(diggView);
        // doClick handles the taps that count as a click. onMultiClick hands the event and the
        // current like state to the digg view and returns its answer.
        likeButton.setOnTouchListener(new OnMultiDiggClickListener() {
            @Override
            public void doClick(View view) {
                mClicks++;
                mLiked = !mLiked;
            }

            @Override
            public boolean onMultiClick(View view, MotionEvent event) {
                // mLiked is read at the time of the touch, so the first tap goes through while
                // unliked, and later quick taps arrive as liked.
                return diggView.onTouch(view, mLiked, event);
            }
        });
        // The content is measured and laid out at 480×800 so the digg view has a size for
        // paintedPixels.
        content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 480, 800);
        // Places the button at 190–290 × 600–700, inside the content and in its lower part.
        likeButton.layout(190, 600, 290, 700);

        // Before any tap the digg view draws nothing.
        assertEquals(0, paintedPixels(diggView));
        // The first tap reaches doClick and likes.
        tap(likeButton);
        assertTrue(mLiked);
        // 300 ms between taps counts as quick repeat taps on a liked control.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        tap(likeButton);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        tap(likeButton);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(mLiked);
        // Three taps, but only the first reached doClick. The effect took the other two, so the
        // like stays.
        assertEquals(1, mClicks);
        // The splash is still in flight 300 ms after the last tap, and something is drawn.
        assertTrue(paintedPixels(diggView) > 0);

        // After a further 1500 ms the splash has ended and nothing is drawn.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(0, paintedPixels(diggView));
        // Following the long pause, a tap is a normal click again. It goes to doClick, which
        // unlikes.
        tap(likeButton);
        assertFalse(mLiked);
        assertEquals(2, mClicks);
    }
}
