/*
 * Drives CoreNetClient against a local HTTP server to check its request kinds, the rules it uses
 * to read the JSON envelope, downloads and file uploads. setUp starts the server on a free port,
 * adds an "/t/api" route whose answer is chosen by a "reply" parameter and a "/t/file" route
 * serving 20000 bytes, then initializes the client. Each test builds a request, starts it with a
 * callback, and waits in waitFor until a flag set by the callback is seen. Result records the
 * success response, the error response and the end call, so one test can inspect several outcomes
 * after a single wait. tearDown stops the server after every test.
 */
package com.ss.union.game.sdk.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestDownload;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestGet;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestHead;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetApi2Callback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreHttpResponse;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubs.server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class CoreNetClientTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port; url() builds addresses from baseUrl, so no port
        // is fixed.
        server = LocalServer.start(0);
        // answers the envelope its "reply" param names, echoing the method and param "k"
        server.route("/t/api", r -> {
            String reply = r.param("reply");
            // HTTP 500 with error details in the body, to check that the client reads them instead
            // of the bare status.
            if ("http500".equals(reply)) return LocalServer.Response.json(500, "{\"data\":{\"error_code\":50,\"error_msg\":\"down\"}}");
            // HTTP 503 with an empty body, so only the status is left to report.
            if ("http503".equals(reply)) return new LocalServer.Response(503, "text/plain", new byte[0]);
            if ("fail".equals(reply)) {
                // HTTP 200 whose "message" is not "success", with an error code, message and logid
                // inside "data".
                return LocalServer.Response.json("{\"message\":\"fail\",\"data\":{\"error_code\":7,\"error_msg\":\"bad k\",\"logid\":\"L1\"}}");
            }
            // A body with no "message" field at all.
            if ("bare".equals(reply)) return LocalServer.Response.json("{\"data\":{}}");
            // Default answer: echoes the HTTP method and param "k", plus param "ac"; a missing
            // "ac" is concatenated as the text "null".
            return LocalServer.Response.json("{\"message\":\"success\",\"data\":{\"echo\":\"" + r.method + " " + r.param("k")
                    + "\",\"ac\":\"" + r.param("ac") + "\"}}");
        });
        server.route("/t/file", r -> new LocalServer.Response(200, "application/octet-stream", new byte[20000]));
        // Runs after the routes are registered, with the application context and "test".
        CoreNetClient.init(RuntimeEnvironment.getApplication(), "test");
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    private String url(String path) {
        return server.baseUrl() + path;
    }

    /**
     * Polls for up to 10 seconds, idling the main looper on each pass so callbacks posted there
     * can run, and sleeping 10 ms between checks; on the deadline it fails the test.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Generic over the request type so one class serves GET and POST requests; it keeps the last
     * success and error responses and notes when onNetEnd is called.
     */
    private static class Result<R extends com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest> extends ICoreNetCallback<JSONObject, R> {
        final AtomicReference<CoreNetResponse<JSONObject, R>> success = new AtomicReference<>();
        final AtomicReference<CoreNetResponse<JSONObject, R>> error = new AtomicReference<>();
        /**
         * Plain flag read by waitFor; the tests wait on it rather than on success or error,
         * because either may be the outcome.
         */
        boolean ended;

        @Override
        public void onNetSuccess(R request, CoreNetResponse<JSONObject, R> response) {
            success.set(response);
        }

        @Override
        public void onNetError(R request, CoreNetResponse<JSONObject, R> response) {
            error.set(response);
        }

        @Override
        public void onNetEnd(R request) {
            ended = true;
        }
    }

    @Test
    public void getApiSendsParamsAndCommonParams() throws Exception {
        Result<ACoreRequestGet> result = new Result<>();
        // urlParam adds "k=v" to the query; the echo then reads "GET v".
        CoreNetClient.get(url("/t/api")).urlParam("k", "v").api(result);
        waitFor(() -> result.ended);
        // data holds the whole JSON envelope, so the echo is read from its inner "data" object.
        assertEquals("GET v", result.success.get().data.getJSONObject("data").getString("echo"));
        assertTrue(result.success.get().isSuccess());
        // the network type is a common param of every request
        assertTrue(!"null".equals(result.success.get().data.getJSONObject("data").getString("ac")));
    }

    @Test
    public void postApiSendsFormParams() throws Exception {
        Result<ACoreRequestPost> result = new Result<>();
        // param sends "k" as a form field in the POST body, which the server reads back as "v".
        CoreNetClient.post(url("/t/api")).param("k", "v").api(result);
        waitFor(() -> result.ended);
        assertEquals("POST v", result.success.get().data.getJSONObject("data").getString("echo"));
    }

    @Test
    public void apiEnvelopeRules() throws Exception {
        Result<ACoreRequestPost> fail = new Result<>();
        // Four requests are started back to back and awaited together, one for each envelope rule.
        CoreNetClient.post(url("/t/api")).param("reply", "fail").api(fail);
        Result<ACoreRequestGet> bare = new Result<>();
        CoreNetClient.get(url("/t/api")).urlParam("reply", "bare").api(bare);
        Result<ACoreRequestGet> http = new Result<>();
        CoreNetClient.get(url("/t/api")).urlParam("reply", "http500").api(http);
        Result<ACoreRequestGet> empty = new Result<>();
        CoreNetClient.get(url("/t/api")).urlParam("reply", "http503").api(empty);
        waitFor(() -> fail.ended && bare.ended && http.ended && empty.ended);

        // an HTTP success whose "message" is not "success" is a server error with the server's details
        assertNull(fail.success.get());
        assertTrue(fail.error.get().isServerError());
        assertEquals(7, fail.error.get().code());
        assertEquals("bad k", fail.error.get().message());
        // The logid from the failing envelope is kept as serverErrorLogId.
        assertEquals("L1", fail.error.get().serverErrorLogId);
        // no "message" at all: code -1 and the raw body as message
        assertEquals(-1, bare.error.get().code());
        // With no "message", the code is -1 and the message is the raw body text.
        assertEquals("{\"data\":{}}", bare.error.get().message());
        // an HTTP error reports the server's details from its body, else the status
        assertEquals(50, http.error.get().code());
        assertEquals("down", http.error.get().message());
        // The 503 body is empty, so this is an HTTP error carrying the status 503 as its code.
        assertTrue(empty.error.get().isHttpError());
        assertEquals(503, empty.error.get().code());
    }

    @Test
    public void headAnswersWithTheHttpResponse() {
        // response() returns the result directly with no callback, so this test does not wait or
        // idle the looper.
        CoreNetResponse<CoreHttpResponse, ACoreRequestHead> response = CoreNetClient.head(url("/t/api")).response();
        assertTrue(response.isSuccess());
        assertEquals(200, response.data.code());
        // The header is looked up without regard to case, here "content-type" against the server's
        // JSON content type.
        assertEquals("application/json; charset=utf-8", response.headerIgnoreCase("content-type"));
    }

    @Test
    public void downloadWritesTheFileWithProgress() throws Exception {
        // The "d" subdirectory is not created by the test before the download starts.
        final File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "d/file.bin");
        final AtomicReference<File> done = new AtomicReference<>();
        // One-element array so the anonymous callback can write the latest progress value.
        final float[] progress = {0};
        CoreNetClient.download(url("/t/file")).download(file, new ICoreNetCallback<File, ACoreRequestDownload>() {
            @Override
            public void onNetSuccess(ACoreRequestDownload request, CoreNetResponse<File, ACoreRequestDownload> response) {
                done.set(response.data);
            }

            @Override
            public void onNetProgress(ACoreRequestDownload request, float p, float totalSize, float speedBytes) {
                progress[0] = p;
            }
        });
        waitFor(() -> done.get() != null);
        assertEquals(20000, Files.size(done.get().toPath()));
        // The last progress reported is 1, so progress is a fraction of the total, not a
        // percentage.
        assertEquals(1f, progress[0], 0.001f);
    }

    @Test
    public void traceApi2HandsOnOnlyTheInnerData() throws Exception {
        final AtomicReference<JSONObject> data = new AtomicReference<>();
        final AtomicReference<String> error = new AtomicReference<>();
        // TRACE request; api2 hands on only the inner "data" object, so "echo" is read from it
        // directly.
        CoreNetClient.trace(url("/t/api")).urlParam("k", "t").api2(new ICoreNetApi2Callback() {
            @Override
            public void onNetSuccess(JSONObject d) {
                data.set(d);
            }

            @Override
            public void onNetError(int code, String message) {
                error.set(code + " " + message);
            }
        });
        // A failing envelope sent through api2 reports its error_code and error_msg, giving "7 bad
        // k".
        CoreNetClient.get(url("/t/api")).urlParam("reply", "fail").api2(new ICoreNetApi2Callback() {
            @Override
            public void onNetSuccess(JSONObject d) {
            }

            @Override
            public void onNetError(int code, String message) {
                error.set(code + " " + message);
            }
        });
        waitFor(() -> data.get() != null && error.get() != null);
        assertEquals("TRACE t", data.get().getString("echo"));
        assertEquals("7 bad k", error.get());
    }

    @Test
    public void postSendsAFileParamGivenWithoutMediaType() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "up.txt");
        Files.write(file.toPath(), "file body".getBytes(StandardCharsets.UTF_8));
        AtomicReference<String> body = new AtomicReference<>();
        // Route added inside the test; it stores the raw request body so the assertion can look
        // for the file's contents.
        server.route("/t/up", r -> {
            body.set(r.bodyText());
            return LocalServer.Response.json("{\"message\":\"success\",\"data\":{}}");
        });
        Result<ACoreRequestPost> result = new Result<>();
        // The file is passed with a null media type; the upload must still carry its bytes.
        CoreNetClient.post(url("/t/up")).param("f", file, null).api(result);
        waitFor(() -> result.ended);
        // The body is used as the assertion message, so a failure shows what was actually sent.
        assertTrue(body.get(), body.get().contains("file body"));
    }
}
