/*
 * Reads the application context from ContextHolder anew on each access; nothing is cached here.
 */
package app.core

import android.content.Context
import hub.growth.app.common.base.ContextHolder

/**
 * The application context, as [ContextHolder] holds it.
 */
object AppContextProvider {
    val context: Context
        get() = ContextHolder.getContext()
}
