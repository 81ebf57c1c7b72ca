/*
 * Static helpers the SDK tests share. The server helpers start or reuse the local server and set
 * the host system property the SDK reads. The waits drive Robolectric's main looper in rounds,
 * either running only the tasks already due or moving its clock on, and test a condition after
 * each round. loadElement chains a token wait with a factory load. The view helpers show fragments
 * in activities and walk view trees depth first, parent before children. Every wait assumes the
 * awaited work posts its result to the main looper.
 */
package com.bytedance.sdk.dp;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.dp.net.token.TokenHelper;
import com.bytedance.sdk.dp.utils.debug.DebugInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import stubs.server.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The content SDK tests' shared helpers: the stand-in server with the SDK's host pointed at it,
 * waits that run the main looper, loading an element from the factory, showing a fragment, the
 * next started activity, and walks over a view tree.
 */
public final class DPTestSupport {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private DPTestSupport() {
    }

    /** Points the SDK's host at the stand-in server, starting one on a free port if none runs. */
    public static LocalServer startServerAndPointHost() throws Exception {
        // Port 0 lets the system pick a free port, so the URL is always read back from the server
        // object.
        LocalServer server = LocalServer.get() != null ? LocalServer.get() : LocalServer.start(0);
        // The SDK takes its host from this property, so it has to be set before any request is
        // made.
        System.setProperty(DebugInfo.KEY_HOST, server.baseUrl());
        return server;
    }

    /** Starts a new stand-in server on a free port (stopping a running one) and points the SDK's host at it. */
    public static LocalServer startNewServerAndPointHost() throws Exception {
        // Always starts a server, even when one runs, and points the property at the new URL.
        LocalServer server = LocalServer.start(0);
        System.setProperty(DebugInfo.KEY_HOST, server.baseUrl());
        return server;
    }

    /** Whether the SDK holds its token (a condition for the waits). */
    public static Boolean hasToken() {
        // Returns Boolean, not boolean, so the method reference fits Callable<Boolean>.
        return !TextUtils.isEmpty(TokenHelper.getInstance().getToken());
    }

    /** Runs the main looper's due tasks (without moving its clock) until the condition holds, at most 250 rounds 20 ms apart. */
    public static boolean awaitIdling(Callable<Boolean> condition) throws Exception {
        return awaitIdling(condition, 250);
    }

    /** Runs the main looper's due tasks (without moving its clock) until the condition holds, at most the rounds 20 ms apart. */
    public static boolean awaitIdling(Callable<Boolean> condition, int rounds) throws Exception {
        // The sleeps alone bound the wait: 250 rounds means at least five seconds before false is
        // returned, 500 at least ten.
        for (int i = 0; i < rounds; i++) {
            // idle() runs only tasks already due and leaves the looper clock where it is, so
            // delayed posts never run here; awaitAdvancingClock covers those.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            // The real sleep gives worker threads, such as network calls, time to post their
            // results before the next round.
            Thread.sleep(20);
        }
        return false;
    }

    /** Moves the main looper's clock on 20 ms a round, running what falls due, until the condition holds (at most 250 rounds). */
    public static boolean awaitAdvancingClock(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            // idleFor moves the looper clock 20 ms and runs whatever falls due, so delayed and
            // retried posts run too; after 250 rounds the clock has moved five seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Waits for the token, then loads the element from the factory and waits for it (advancing the clock). */
    public static IDPElement loadElement(DPWidgetParam params) throws Exception {
        // The load starts only once the token is held; if it never comes, the assertion fails the
        // test here.
        assertTrue(awaitAdvancingClock(DPTestSupport::hasToken));
        final IDPElement[] loaded = new IDPElement[1];
        // onError is ignored, so a failed load shows up only as the wait below ending and its
        // assertion failing.
        DPSdk.factory().load(params, new IDPWidgetFactory.Callback() {
            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onSuccess(IDPElement element) {
                loaded[0] = element;
            }
        });
        assertTrue(awaitAdvancingClock(() -> loaded[0] != null));
        return loaded[0];
    }

    /** Asserts the next activity started is of the class; returns its intent. */
    public static Intent assertNextStartedActivity(Class<?> activityClass) {
        // Robolectric hands out each recorded start only once, so successive calls check
        // successive activities. When none was started it returns null and getComponent throws.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(activityClass.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Shows the fragment in a new FragmentActivity; returns the activity's controller (to close the screen with). */
    public static ActivityController<FragmentActivity> showInActivity(Fragment fragment) {
        // setup() takes the activity through create, start, resume and visible, so the fragment
        // joins a running screen.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow runs the transaction at once, so the fragment's view exists when this returns.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return controller;
    }

    /** Shows the fragment in a new FragmentActivity (left open); returns the fragment's view. */
    public static View show(Fragment fragment) {
        // The controller is dropped, so nothing here ever pauses or destroys that activity.
        showInActivity(fragment);
        return fragment.getView();
    }

    /** The screens go as a user leaves them, so their listeners on the SDK's statics go too. */
    public static void closeScreens(List<ActivityController<?>> opened) {
        for (ActivityController<?> controller : opened) {
            // Pause, stop and destroy in the order a user's leaving would cause them. The list is
            // emptied afterwards so a second call closes nothing twice.
            controller.pause().stop().destroy();
        }
        opened.clear();
    }

    /** Adds the views of the type in the tree to found (not looking inside a found one). */
    public static <T> void collect(View view, Class<T> type, List<? super T> found) {
        // A match is not searched further, so a matching view nested inside another match is never
        // added.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** The first view of the tree (the view itself, then each child's tree in order) that passes the test, or null. */
    public static View findFirst(View view, Predicate<View> test) {
        // Pre-order: a parent that passes is returned before any of its children is tested.
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findFirst(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the tree's text views, each followed by "|". */
    public static String text(View view) {
        if (view instanceof TextView) {
            // A TextView ends the walk there. Texts "a" and "b" in one layout give "a|b|", and a
            // tree without text views gives "".
            return ((TextView) view).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
