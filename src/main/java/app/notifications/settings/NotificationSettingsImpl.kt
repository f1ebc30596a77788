/*
 * Implements each NotificationSettingsListener callback with an empty body, so the settings events
 * and enable flags passed to it have no effect; the constructor takes a logger and client
 * preferences.
 */
package app.notifications.settings

import logging.Logger
import app.prefs4.ClientPrefs

class NotificationSettingsImpl(private val logger: Logger, private val clientPrefs: ClientPrefs) :
    NotificationSettingsListener {
    override fun onSettingsLoaded() {
    }

    override fun onSettingsSaved() {
    }

    override fun onSettingsReset() {
    }

    override fun onSettingsError() {
    }

    override fun setEmailTripReportsEnabled(isEmailTripReportsEnabled: Boolean) {
    }

    override fun onSettingsRefreshed() {
    }

    override fun setNotificationsEnabled(isNotificationsEnabled: Boolean) {
    }

}
