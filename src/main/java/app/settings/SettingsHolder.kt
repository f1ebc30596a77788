/*
 * Holds a logger and the app preferences as constructor properties and declares no other members.
 */
package app.settings

import app.log.TaggedLogger
import app.settings.AppPreferences

class SettingsHolder(private val logger: TaggedLogger, private val appPrefs: AppPreferences)
