package map.google

import android.content.Context
import com.google.android.gms.maps.MapsInitializer
import map.view.MapContextListener

/**
 * Инициализирует Google Maps SDK с контекстом приложения.
 */
class MapSdkInitializer : MapContextListener {
    override fun attachToContext(context: Context) {
        // The application context is passed so the SDK never holds a reference to an activity.
        MapsInitializer.initialize(context.applicationContext)
    }
}
