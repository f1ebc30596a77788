/*
 * Interface that gathers app-wide dependencies under one contract: Context, a TimeProvider,
 * lifecycle, location and device sources, color and resource helpers, a scheduler, error logging,
 * preferences, TextPair config and feature toggles.
 */
package app.core.resources

import android.content.Context
import app.lifecycle.AppLifecycleObservable
import app.location4.LastLocationSource
import app.settings.AppPreferences
import app.device3.DeviceInfo
import app.featuretoggle.FeatureToggleApi
import errorlog.ErrorLogger
import state2.TextPair

interface AppComponent {
    val context: Context
    val router: TimeProvider
    val tracker: AppLifecycleObservable
    val repository: LastLocationSource
    val storage: DeviceInfo
    val colorParser: ColorParser
    val deviceInfo: AppUtils
    fun appScheduler(): SchedulerProvider
    fun errorLogger(): ErrorLogger
    fun resourceUtils(): ResourceProvider
    val config: TextPair
    fun appPrefs(): AppPreferences
    /**
     * Defaults to the tracker property, so both give the same observable unless this is
     * overridden.
     */
    fun appLifecycleObservable(): AppLifecycleObservable = tracker
    fun dependency(): FeatureToggleApi
}
