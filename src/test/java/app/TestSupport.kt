/*
 * Starts a local server for Robolectric tests and points the app's API host, the content SDK host
 * and the game SDK's CoreUrls at its base URL. await polls a condition while running the main
 * looper. StandInServerTest ties the server to each test class and gives the device an ANDROID_ID
 * before each test.
 */
package app

import android.os.Looper
import android.provider.Settings
import com.ss.union.game.sdk.core.base.constant.CoreUrls
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.LocalServer

/**
 * The app tests' stand-in server (started on a free port, the app's, the content SDK's and the
 * game SDK's hosts pointed at it) and a wait that runs the main looper.
 */
object TestSupport {

    fun startServer() {
        // Port 0 lets the server take any free port, so the base URL can only be read after start.
        val base = LocalServer.start(0).baseUrl()
        System.setProperty("noun.api.host", base)
        System.setProperty("dp.host", base)
        CoreUrls.setHost(base)
    }

    fun stopServer() {
        LocalServer.stop()
        System.clearProperty("noun.api.host")
        System.clearProperty("dp.host")
    }

    /** Runs the main looper until the condition holds (at most 5 s). */
    fun await(condition: () -> Boolean) {
        // The condition is checked first, so one that already holds returns without idling. Each
        // miss runs the queued main-looper tasks, such as posted callbacks, then sleeps 10 ms so
        // background threads can progress.
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}

/** A test class run against the stand-in server: started before its tests, stopped after them. */
abstract class StandInServerTest {

    /** The host has a device id, as a device does (the game SDK's config request sends it). */
    @Before
    fun deviceId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "noun-host")
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = TestSupport.startServer()

        @AfterClass
        @JvmStatic
        fun stopServer() = TestSupport.stopServer()
    }
}
