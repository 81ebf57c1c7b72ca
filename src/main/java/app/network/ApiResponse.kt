package app.network

/**
 * A reply of the app's API: the HTTP code, the body text (empty when the request failed) and the
 * headers.
 */
class ApiResponse(val code: Int, val content: String, val headers: Map<String, String>?)
