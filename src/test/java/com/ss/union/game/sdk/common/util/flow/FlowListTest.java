/*
 * Tests the flow helpers. A FlowList runs its items one after another and finishes once, even when
 * an item calls finish twice. An AsyncFlowList waits on the first item before taking any other
 * success, and reports a timeout when no item ends within timeoutS. Every outcome is written to
 * the shared events list, and the listener methods name the outcome.
 */
package com.ss.union.game.sdk.common.util.flow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlowListTest {
    private final List<String> events = new ArrayList<>();

    /**
     * Records its name and calls finish twice, so a second finish call must not run the next item
     * again.
     */
    private class Step extends FlowItem {
        final String name;

        Step(String name) {
            this.name = name;
        }

        @Override
        public void doIt() {
            events.add(name);
            finish();
            finish();
        }
    }

    /** Succeeds or fails when told to, or never. */
    private static class Load extends AsyncFlowItem {
        @Override
        public void doIt() {
        }
    }

    @Test
    public void flowListRunsItemsInOrderOnceEach() {
        new FlowList().register(new FlowList.FlowListenerAdapter() {
            @Override
            public void onFinish() {
                events.add("finish");
            }
        }).then(new Step("a")).then(new Step("b")).start();
        // "a" and "b" each appear once, in order, and "finish" follows them, despite the doubled
        // finish calls.
        assertEquals("[a, b, finish]", events.toString());
    }

    @Test
    public void asyncFlowListPrefersTheFirstItemThenAnySuccessAtTimeout() {
        Load first = new Load();
        Load second = new Load();
        // timeoutS is in seconds; both items are started and left unfinished until the test
        // settles them.
        AsyncFlowList<Load> list = new AsyncFlowList<Load>().async(first).async(second).timeoutS(3);
        list.start(listener());
        second.finishSuccess();
        shadowOf(Looper.getMainLooper()).idle();
        // The second item has already succeeded, yet nothing is reported while the first item is
        // still open.
        assertEquals("[]", events.toString());
        // the first item failing makes the second, already succeeded, the result
        first.finishFailure();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the first item fails, the second's earlier success is reported; hashCode tells
        // which item it was.
        assertEquals("[success " + second.hashCode() + "]", events.toString());

        events.clear();
        Load never = new Load();
        new AsyncFlowList<Load>().async(never).timeoutS(3).start(listener());
        // idleFor moves the looper clock 3 seconds, which reaches the timeout of an item that
        // never ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("[timeout]", events.toString());
    }

    private AsyncFlowList.IAsyncFlowListener<Load> listener() {
        return new AsyncFlowList.IAsyncFlowListener<Load>() {
            @Override
            public void onFinishSuccess(Load item) {
                events.add("success " + item.hashCode());
            }

            @Override
            public void onFinishFailure() {
                events.add("failure");
            }

            @Override
            public void onFinishTimeout() {
                events.add("timeout");
            }
        };
    }
}
