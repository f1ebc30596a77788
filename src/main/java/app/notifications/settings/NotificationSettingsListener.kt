/*
 * Callback contract for notification settings: load, save, reset, refresh and error events, plus
 * two enable-flag setters.
 */
package app.notifications.settings

interface NotificationSettingsListener {

    fun onSettingsLoaded()

    fun onSettingsSaved()

    fun onSettingsReset()

    fun onSettingsError()

    fun setEmailTripReportsEnabled(isEmailTripReportsEnabled: Boolean)

    fun onSettingsRefreshed()

    fun setNotificationsEnabled(isNotificationsEnabled: Boolean)
}
