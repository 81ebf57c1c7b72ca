/*
 * Checks DPBus delivery for one listener. An event sent on the main thread arrives at once. An
 * event sent from a worker thread arrives only after the main looper is idled, and then runs on
 * the main thread. After removeListener nothing more arrives.
 */
package com.bytedance.sdk.dp.utils.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.bytedance.sdk.dp.model.ev.BECommentUpdate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DPBusTest {

    @Test
    public void deliversOnTheMainThreadUntilRemoved() throws Exception {
        final List<BusEvent> got = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();
        IBusListener listener = event -> {
            got.add(event);
            threads.add(Thread.currentThread());
        };
        DPBus.getInstance().addListener(listener);
        // Adding the same listener twice still yields one delivery per event, as the size checks
        // below show.
        DPBus.getInstance().addListener(listener);

        BECommentUpdate onMain = new BECommentUpdate(1L, 3);
        onMain.send();
        assertEquals(1, got.size());
        assertSame(onMain, got.get(0));

        final BECommentUpdate fromWorker = new BECommentUpdate(2L, 4);
        Thread worker = new Thread(fromWorker::send);
        worker.start();
        worker.join();
        // The worker has already finished, yet nothing has arrived, because delivery was posted to
        // the main looper instead of running on the worker.
        assertEquals(1, got.size());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, got.size());
        assertSame(fromWorker, got.get(1));
        assertSame(Looper.getMainLooper().getThread(), threads.get(1));

        DPBus.getInstance().removeListener(listener);
        new BECommentUpdate(3L, 5).send();
        assertEquals(2, got.size());
    }
}
