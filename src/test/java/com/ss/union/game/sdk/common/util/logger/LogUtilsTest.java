/*
 * Tests LogUtils' disk and console output. setUp initializes the application helper, sets the file
 * directories and sets the common tag to "LG". The disk test polls the log directory because the
 * line reaches the file asynchronously. The console test shows that lines are printed only in
 * debug and under tags that start with the common tag. tearDown clears isDebug, which is static.
 */
package com.ss.union.game.sdk.common.util.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ss.union.game.sdk.common.util.FileUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LogUtilsTest {

    @Before
    public void setUp() {
        GlobalApplicationUtils.init(RuntimeEnvironment.getApplication());
        FileUtils.init(".LGSDK/", ".sys/");
        LogUtils.COMMON_TAG = "LG";
    }

    @After
    public void tearDown() {
        // isDebug is static, so it is reset to keep debug output from leaking into other tests.
        LogUtils.isDebug = false;
    }

    @Test
    public void diskLinesReachAFile() throws Exception {
        // The write reaches the disk asynchronously, so the loop below polls the log directory for
        // up to 10 seconds, every 20 ms.
        LogUtils.Disk.log("disk line %d", 42);
        File dir = new File(FileUtils.getLogDir());
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            File[] files = dir.listFiles();
            if (files != null && files.length == 1
                    && new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8).contains("disk line 42")) {
                return;
            }
            if (System.currentTimeMillis() > end) fail("no log file with the line in " + dir);
            Thread.sleep(20);
        }
    }

    @Test
    public void consoleLinesOnlyInDebugUnderTheCommonTag() {
        // Dropped because isDebug is still false.
        LogUtils.log("Flow", "not shown");
        LogUtils.isDebug = true;
        LogUtils.log("Flow", "shown");
        LogUtils.json("{\"a\":1}");
        // The tag is the common tag, a space, then the given tag: "LG Flow"; only the line logged
        // in debug is there.
        assertEquals(1, ShadowLog.getLogsForTag("LG Flow").size());
        assertEquals("shown", ShadowLog.getLogsForTag("LG Flow").get(0).msg);
        // JSON is logged under the common tag alone, reformatted so that "a" is followed by a
        // space before 1.
        assertTrue(ShadowLog.getLogsForTag("LG").get(0).msg.contains("\"a\": 1"));
    }
}
