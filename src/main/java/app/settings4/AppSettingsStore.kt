/*
 * Implements AppLaunchInteractor through the AppSettings alias over preferences and a scheduler.
 * The Defaults companion is empty.
 */
package app.settings4

import app.core.resources.SchedulerProvider
import app.settings.AppPreferences
import app.settings4.AppLaunchInteractor as AppSettings

class AppSettingsStore(
    private val prefs: AppPreferences,
    private val scheduler: SchedulerProvider
) : AppSettings {

    private companion object Defaults
}
