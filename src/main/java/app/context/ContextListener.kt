package app.context

import android.content.Context

/**
 * Told by AppContextHolder when the application context is set.
 */
interface ContextListener {
    fun onContextAvailable(context: Context)
}
