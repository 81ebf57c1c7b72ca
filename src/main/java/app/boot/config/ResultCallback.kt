/*
 * Reports an outcome without data: either a plain failure or an error code with a message.
 */
package app.boot.config

interface ResultCallback {
    fun onFailure()

    fun onError(code: Int, message: String)
}
