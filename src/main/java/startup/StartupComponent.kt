package startup

import android.content.Context
import app.server.ServerManager

/**
 * The first step of app.settings3.AppInitializer: the server manager gets its stored settings (the chosen server
 * and the custom endpoints) before the network layer sends anything.
 */
object StartupComponent {

    fun initialize(context: Context) {
        ServerManager.init(context)
    }
}
