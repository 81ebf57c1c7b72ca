/*
 * Blocking HTTP helper around one shared OkHttpClient with 10-second connect and read timeouts.
 * buildUrl joins the host to a path, and post and get build the request. execute adds the headers,
 * runs the call and packs the code, body text and headers into an ApiResponse. Failures never
 * throw: an exception gives code -1, and a non-2xx reply gives its code with empty content.
 */
package app.network

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeUnit

/**
 * The app's API client (blocking; callers run it off the main thread). The host is a setting:
 * the system property "noun.api.host" (by default this machine).
 */
object ApiClient {
    private const val DEFAULT_HOST = "http://127.0.0.1:8080"
    private val JSON_TYPE = MediaType.parse("application/json; charset=utf-8")

    /** Read from the system property on each request, so it can be pointed at another server. */
    val host: String
        get() = System.getProperty("noun.api.host", DEFAULT_HOST)

    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build()

    fun buildUrl(path: String): String = host.trimEnd('/') + path

    /** POSTs the JSON body; [bufferSize] is the first size of the body's read buffer. */
    fun request(bufferSize: Int, url: String, body: JSONObject, headers: Map<String, String>?): ApiResponse {
        return post(bufferSize, url, body, headers)
    }

    fun post(bufferSize: Int, url: String, body: JSONObject, headers: Map<String, String>?): ApiResponse {
        val builder = Request.Builder().url(url).post(RequestBody.create(JSON_TYPE, body.toString()))
        return execute(bufferSize, builder, headers)
    }

    fun get(bufferSize: Int, url: String, headers: Map<String, String>?): ApiResponse {
        return execute(bufferSize, Request.Builder().url(url).get(), headers)
    }

    private fun execute(bufferSize: Int, builder: Request.Builder, headers: Map<String, String>?): ApiResponse {
        // header() replaces any header of the same name already on the builder.
        headers?.forEach { (k, v) -> builder.header(k, v) }
        return try {
            client.newCall(builder.build()).execute().use { response ->
                val out = ByteArrayOutputStream(bufferSize.coerceAtLeast(32))
                response.body()?.byteStream()?.copyTo(out)
                val map = HashMap<String, String>()
                for (name in response.headers().names()) {
                    response.header(name)?.let { map[name] = it }
                }
                ApiResponse(response.code(), if (response.isSuccessful) out.toString("UTF-8") else "", map)
            }
        } catch (e: Exception) {
            ApiResponse(-1, "", null)
        }
    }
}
