/*
 * Tests that DebouncedClickListener(3, 500) fires onRapidClick only when three clicks fall within
 * 500 ms, and starts counting again after it fires.
 */
package com.ss.union.game.sdk.core.base.init.listener;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DebouncedClickListenerTest {

    @Test
    public void firesOnlyWhenCountClicksFallWithinTheDuration() {
        // The clock is moved forward before any click is made.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        final int[] fired = {0};
        View view = new View(RuntimeEnvironment.getApplication());
        view.setOnClickListener(new DebouncedClickListener(3, 500) {
            @Override
            public void onRapidClick(View v) {
                fired[0]++;
            }
        });
        view.performClick();
        view.performClick();
        assertEquals(0, fired[0]);
        view.performClick();
        assertEquals(1, fired[0]);
        // a fresh window after firing, and clicks spread wider than the duration never fire
        view.performClick();
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        view.performClick();
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        view.performClick();
        assertEquals(1, fired[0]);
    }
}
