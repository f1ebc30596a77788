package screenstarter

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Starts the app's entry screens: the app afresh from its splash screen, or sign-in with the screen to open after
 * it.
 */
interface AppScreenStarter {
    fun start(context: Context)
    fun start(activity: Activity, targetIntent: Intent)
    fun startApp(context: Context)
}
