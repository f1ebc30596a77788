// Stand-in for the missing rest of the native map SDK (ru.alneria.sdk; the tree holds a partial copy, no registry serves it).
// Listens for the system's low-memory calls on the SDK's behalf; with no native engine here there are no caches
// to drop.
package ru.alneria.sdk.platform

import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration

internal class LowMemoryHandler {
    private var registered: ComponentCallbacks2? = null

    fun register(context: Context) {
        if (registered != null) return
        val callbacks = object : ComponentCallbacks2 {
            override fun onTrimMemory(level: Int) {}

            override fun onConfigurationChanged(newConfig: Configuration) {}

            @Deprecated("Deprecated in Java")
            override fun onLowMemory() {}
        }
        context.applicationContext.registerComponentCallbacks(callbacks)
        registered = callbacks
    }
}
