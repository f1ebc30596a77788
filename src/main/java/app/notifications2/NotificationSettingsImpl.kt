/*
 * Implements NotificationSettings with a TaggedLogger and ClientPrefs supplied through the
 * constructor. Every override has an empty body, so each call returns without touching either
 * dependency.
 */
package app.notifications2

import app.prefs4.ClientPrefs
import app.log.TaggedLogger

class NotificationSettingsImpl(
    private val logger: TaggedLogger,
    private val clientPrefs: ClientPrefs,
) : NotificationSettings {

    override fun resetAll() {
    }

    override fun onSaveSucceeded() {
    }

    override fun onSaveFailed() {
    }

    override fun clearSettings() {
    }

    override fun setEmailTripReportsEnabled(isEmailTripReportsEnabled: Boolean) {
    }

    override fun refreshSettings() {
    }

    override fun setNotificationsEnabled(isNotificationsEnabled: Boolean) {
    }
}
