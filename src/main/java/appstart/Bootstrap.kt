package appstart

import android.app.Application
import app.server.ServerManager

/**
 * The start-up work that every process of the app needs, before TorsaTroApplication looks at which process it
 * runs in: the server manager reads its stored settings (the chosen server and the custom endpoints). The main
 * process's network set-up (response handlers) follows in appinit.AppInitializer.
 */
object Bootstrap {

    @JvmStatic
    fun init(application: Application) {
        ServerManager.init(application)
    }
}
