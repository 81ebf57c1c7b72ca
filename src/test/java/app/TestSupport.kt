package app

import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import stubs.server.LocalServer

/**
 * The app tests' stand-in server (started on a free port, the app's API host pointed at it) and
 * a wait that runs the main looper.
 */
object TestSupport {

    fun startServer() {
        System.setProperty("noun.api.host", LocalServer.start(0).baseUrl())
    }

    fun stopServer() {
        LocalServer.stop()
        System.clearProperty("noun.api.host")
    }

    /** Runs the main looper until the condition holds (at most 5 s). */
    fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
