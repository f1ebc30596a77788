package appstart

import android.app.Application
import app.settings3.AppInitializer

/**
 * The start-up work that every process of the app needs, before TorsaTroApplication looks at which process it
 * runs in: the server list and the network layer's response handlers (app.settings3.AppInitializer).
 */
object Bootstrap {

    @JvmStatic
    fun init(application: Application) {
        AppInitializer.initialize(application)
    }
}
