/*
 * Implements AppConfig with stored app preferences and a scheduler provider, and adds no members
 * of its own.
 */
package app.config2

import app.core3.SchedulerProvider
import app.settings.AppPreferences

class AppConfigImpl(
    private val appPrefs: AppPreferences,
    private val appScheduler: SchedulerProvider
) : AppConfig {

    private companion object {

    }
}
