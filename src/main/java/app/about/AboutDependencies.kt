/*
 * Lists what the about feature's component needs from outside: preferences, resources, a file
 * logger, a configuration interactor, a context and a screen launcher, all supplied by an
 * implementing provider.
 */
package app.about

import android.content.Context
import app.log.FileLogger
import app.settings.AppPreferences
import app.core3.ResourceProvider
import app.wiring2.ScreenLauncher
import app.configuration.AppConfigurationInteractor
interface AboutDependencies {
    fun appPrefs(): AppPreferences
    fun resourceUtils(): ResourceProvider
    fun chatDependency(): FileLogger
    fun routeDependency(): AppConfigurationInteractor
    fun context(): Context
    fun screenLauncher(): ScreenLauncher
}
