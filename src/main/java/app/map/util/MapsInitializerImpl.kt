/*
 * Initializes the Google Maps SDK with the application context when a context is attached.
 */
package app.map.util

import android.content.Context
import com.google.android.gms.maps.MapsInitializer
import map.ContextAttachable

internal class MapsInitializerImpl : ContextAttachable {

    override fun attachContext(context: Context) {
        MapsInitializer.initialize(context.applicationContext)
    }
}
