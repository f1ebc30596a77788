/*
 * Declares the shared dependencies a component reads from one place: error logging, preferences,
 * resources, an Android Context and several collaborators. appScheduler, repository and
 * featureFlags may return null, so callers must handle their absence.
 */
package app.core3

import android.content.Context
import app.device3.DeviceInfo
import app.errorlogging.ErrorLogger
import app.lifecycle.AppLifecycleObservable
import app.settings.AppPreferences
import app.session.TextPair
import location6.LatLngProvider

interface AppUtils {
    fun errorLogger(): ErrorLogger

    fun appPrefs(): AppPreferences

    fun resourceUtils(): ResourceProvider
    val context: Context
    val sessionStore: TextPair
    fun appScheduler(): SchedulerProvider?
    val networkClient: AppLifecycleObservable
    val remoteConfig: LatLngProvider
    val analyticsTracker: DeviceInfo
    val navigator: DeviceUtils
    val repository: ColorParser?
    val featureFlags: FeatureFlags?
}
