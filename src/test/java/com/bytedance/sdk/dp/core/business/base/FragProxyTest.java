/*
 * Robolectric tests that run one FragProxy screen under each kind of host fragment and compare
 * what it records. Screen logs each hook into calls. This lets check assert the order initData,
 * initView, processLogic, show, then drive setUserVisibleHint and onHiddenChanged and read the
 * show and hide entries that checkVisible appends. The screen also observes a LiveData with its
 * view lifecycle owner, which in platform mode is the proxy's own ViewLifecycle. The last test
 * recreates the activity to exercise the empty screen that a fragment restored without its proxy
 * gets.
 */
package com.bytedance.sdk.dp.core.business.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One screen run as a support-library fragment and as a platform fragment: the same hooks in the
 * same order, its views found, its view lifecycle, and show/hide as it turns visible or not.
 */
@RunWith(RobolectricTestRunner.class)
public class FragProxyTest {

    /**
     * The id the screen gives the view it builds in code, so findById can find that view without a
     * layout resource.
     */
    private static final int TEXT_ID = 0x7f0fff01;

    static class Screen extends FragProxy {
        final List<String> calls = new ArrayList<>();
        final MutableLiveData<String> data = new MutableLiveData<>();
        String observed;

        @Override
        public Object getLayoutId() {
            // Returning a View takes the View branch of onCreateView, which wraps it in a
            // FrameLayout. getContext already answers here because the host fragment is attached
            // before its view is made.
            TextView view = new TextView(getContext());
            view.setId(TEXT_ID);
            return view;
        }

        @Override
        public void initData(@Nullable Bundle savedInstanceState) {
            // Reads through the host fragment. setArguments before getFragment kept the bundle,
            // and getFragment or getFragment2 passed it on, so this yields v.
            calls.add("initData:" + getArguments().getString("k"));
        }

        @Override
        public void initView(View rootView) {
            calls.add("initView");
            ((TextView) findById(TEXT_ID)).setText("screen");
        }

        @Override
        public void processLogic() {
            calls.add("processLogic");
            // LiveData delivers only while the owner is at least started. In platform mode that
            // state comes only from the proxy's onStart and onResume moving its ViewLifecycle.
            data.observe(getViewLifecycleOwner(), new Observer<String>() {
                @Override
                public void onChanged(@Nullable String s) {
                    observed = s;
                }
            });
        }

        @Override
        public void onFragmentShow() {
            calls.add("show");
        }

        @Override
        public void onFragmentHide() {
            calls.add("hide");
        }
    }

    /**
     * After the first four entries, clearing the hint appends hide at index 4. Setting it again
     * makes the screen visible, so show lands at 5, and hiding the fragment appends hide at 6,
     * which subList(5, 7) reads.
     */
    private static void check(Screen screen) {
        assertEquals(Arrays.asList("initData:v", "initView", "processLogic", "show"), screen.calls);
        assertEquals("screen", ((TextView) screen.findById(TEXT_ID)).getText().toString());
        // setValue on the main thread reaches an active observer at once, so observed is set
        // before the next assertion.
        screen.data.setValue("x");
        assertEquals("x", screen.observed);
        screen.setUserVisibleHint(false);
        assertFalse(screen.isFragVisible());
        assertEquals("hide", screen.calls.get(screen.calls.size() - 1));
        screen.setUserVisibleHint(true);
        screen.onHiddenChanged(true);
        assertEquals(Arrays.asList("show", "hide"), screen.calls.subList(5, 7));
    }

    private static Bundle args() {
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        return bundle;
    }

    @Test
    public void runsAsSupportFragment() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Screen screen = new Screen();
        screen.setArguments(args());
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, screen.getFragment()).commitNow();
        // Runs whatever the main looper still has queued before the checks.
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isV4Support());
        assertSame(activity, screen.getMyActivity());
        // the first of the two calls fixed the mode
        assertEquals(null, screen.getFragment2());
        check(screen);
    }

    @Test
    public void runsAsPlatformFragment() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Screen screen = new Screen();
        screen.setArguments(args());
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, screen.getFragment2()).commit();
        // The platform commit is only queued; executing pending transactions adds the fragment and
        // runs its callbacks now.
        activity.getFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        assertFalse(screen.isV4Support());
        assertSame(activity, screen.getMyActivity());
        check(screen);
    }

    @Test
    public void aFragmentRecreatedByTheSystemRunsWithoutItsScreen() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        Screen screen = new Screen();
        screen.setArguments(args());
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, screen.getFragment()).commitNow();
        controller.recreate();
        // The restored V4Fragment has no proxy, so its onCreate puts an EmptyProxy behind it,
        // whose layout is a new blank View. A non-null view shows the recreated fragment still got
        // through onCreateView.
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content).getView());
    }
}
