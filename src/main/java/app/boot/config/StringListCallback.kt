/*
 * Delivers a list of string keys on success, or a plain failure.
 */
package app.boot.config

interface StringListCallback {
    fun onFailure()

    fun onSuccess(keys: List<String>)
}
