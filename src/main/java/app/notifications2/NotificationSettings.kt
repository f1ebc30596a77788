/*
 * Declares seven notification-settings operations: two setters take Boolean flags, for
 * notifications and for emailed trip reports, and the other five take no arguments.
 */
package app.notifications2

interface NotificationSettings {

    fun resetAll()

    fun onSaveSucceeded()

    fun onSaveFailed()

    fun clearSettings()

    fun setEmailTripReportsEnabled(isEmailTripReportsEnabled: Boolean)

    fun refreshSettings()

    fun setNotificationsEnabled(isNotificationsEnabled: Boolean)
}
