/*
 * Holds a logger and app preferences, both private; constructed only inside its module.
 */
package app.config

import app.settings.AppPreferences
import logging.Logger

class AppConfig internal constructor(
    private val logger: Logger,
    private val appPrefs: AppPreferences
)
