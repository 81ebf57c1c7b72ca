/*
 * Always returns an empty string for the advertising id.
 */
package app.tracking

/**
 * The advertising id; no id provider runs on this host, so it is empty and callers leave it out.
 */
object RoaIdProvider {
    fun roaId(): String = ""
}
