/*
 * Tests LikeCache's persistence in like_status.cache under the SDK cache root, a file holding
 * Base64 of a text list of id_flags entries. Each test starts with the file deleted and the static
 * instance cleared, so LikeCache.inst() builds a fresh cache that loads the file. Writes and loads
 * finish off the test thread, so the tests poll the file or the cache with waitFor before
 * asserting. In the expected contents 42_2 follows a like alone and 42_6 a like plus a favor,
 * while 9_8 loads as read only.
 */
package com.bytedance.sdk.dp.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.bytedance.sdk.dp.utils.FileUtil;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.thread.TTExecutor;
import com.bytedance.sdk.dp.utils.thread.TTRunnable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class LikeCacheTest {

    private File mFile;

    @Before
    public void setUp() throws Exception {
        InnerManager.setContext(RuntimeEnvironment.getApplication());
        mFile = new File(FileUtil.getCacheRoot(InnerManager.getContext()), "like_status.cache");
        // Deleting first means a file left by an earlier test is not loaded.
        mFile.delete();
        resetInstance();
    }

    /**
     * Clears the static sInstance by reflection so the next inst() builds a new cache.
     */
    private static void resetInstance() throws Exception {
        Field field = LikeCache.class.getDeclaredField("sInstance");
        field.setAccessible(true);
        field.set(null, null);
    }

    private String fileContent() throws Exception {
        // A missing file reads as the empty string, so checks keep waiting instead of throwing.
        return mFile.exists() ? new String(Base64.decode(Files.readAllBytes(mFile.toPath()), Base64.DEFAULT)) : "";
    }

    /**
     * Polls every 20 ms for up to 30 s and returns without failing on timeout; the assertion that
     * follows reports it.
     */
    private static void waitFor(Check check) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!check.ok() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    interface Check {
        boolean ok() throws Exception;
    }

    @Test
    public void changesAreWrittenToDisk() throws Exception {
        LikeCache cache = LikeCache.inst();
        cache.addLike(42);
        cache.addFavor(42);
        cache.addRead(7);
        cache.removeRead(7);
        cache.addLike(0);
        // A follow-up write may be rewriting the file at any later read, so the content seen is kept.
        final String[] seen = new String[1];
        // Id 7's read was removed, leaving it no flags, and id 0's like is absent from the
        // expected content, so only 42 with like and favor (6) remains.
        waitFor(() -> (seen[0] = fileContent()).equals("100[\"42_6\"]"));
        assertEquals("100[\"42_6\"]", seen[0]);
    }

    @Test
    public void savedFileIsLoadedOnStart() throws Exception {
        Files.write(mFile.toPath(), Base64.encode("100[\"42_6\",\"9_8\"]".getBytes(), Base64.DEFAULT));
        final LikeCache cache = LikeCache.inst();
        waitFor(() -> cache.isLike(42));
        assertTrue(cache.isLike(42));
        assertTrue(cache.isFavor(42));
        assertFalse(cache.isRead(42));
        assertTrue(cache.isRead(9));
        assertFalse(cache.isLike(9));
    }

    @Test
    public void likeBeforeTheLoadKeepsTheSavedFlags() throws Exception {
        // The saved flags give id 42 the read flag (8) and id 9 a like (2).
        Files.write(mFile.toPath(), Base64.encode("100[\"42_8\",\"9_2\"]".getBytes(), Base64.DEFAULT));
        // Hold the executor's four threads so the like comes before the file is loaded.
        final CountDownLatch hold = new CountDownLatch(1);
        for (int i = 0; i < 4; i++) {
            TTExecutor.get().executeDefaultTask(new TTRunnable() {
                @Override
                public void run() {
                    try {
                        hold.await();
                    } catch (InterruptedException ignored) {
                    }
                }
            });
        }
        final LikeCache cache = LikeCache.inst();
        // This like runs while the load is still queued behind the held threads.
        cache.addLike(42);
        hold.countDown();
        final String[] seen = new String[1];
        // The like (2) and the saved read (8) of id 42 must combine into 10, and the saved entry
        // for 9 must survive.
        waitFor(() -> (seen[0] = fileContent()).contains("\"42_10\""));
        assertTrue(cache.isLike(42) && cache.isRead(42) && seen[0].contains("\"9_2\""));
    }

    @Test
    public void removingTheLastLikeClearsTheFile() throws Exception {
        LikeCache cache = LikeCache.inst();
        cache.addLike(42);
        // A single like of 42 is written as 42_2.
        waitFor(() -> fileContent().equals("100[\"42_2\"]"));
        cache.removeLike(42);
        // Once no entry remains, the file is deleted rather than written empty.
        waitFor(() -> !mFile.exists());
        assertFalse(mFile.exists());
    }
}
