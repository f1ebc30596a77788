package app.context

import android.content.Context
import java.util.concurrent.CopyOnWriteArraySet

class AppContextHolder {
    @Volatile
    private var appContext: Context? = null
    /**
     * The set is copy-on-write so setContext can iterate while listeners are added or removed from
     * other threads.
     */
    private val listeners: MutableSet<ContextListener> = CopyOnWriteArraySet()

    /**
     * Adds a listener. If the context is already set, the listener is invoked
     * right away; otherwise it is invoked once the context is set.
     */
    fun addListener(listener: ContextListener) {
        // The field is read once so the listener gets the same context that was checked for null.
        val context = appContext
        if (context != null) {
            // A listener added while setContext runs may be notified twice, once here and once by
            // the loop there.
            listener.onContextAvailable(context)
        }
        listeners.add(listener)
    }

    fun clearContext() {
        // Listeners are kept, so they are notified again on the next setContext.
        appContext = null
    }

    fun setContext(context: Context) {
        appContext = context
        for (listener in listeners) {
            listener.onContextAvailable(context)
        }
    }

    fun getContext(): Context? {
        return appContext
    }

    fun removeListener(listener: ContextListener) {
        listeners.remove(listener)
    }
}
