/*
 * Extends ChatView with calls to show or hide driver info, loading and unavailability.
 */
package app.driver.view

import app.chat3.ChatView

/**
 * View с информацией о водителе.
 */
interface DriverView : ChatView {
    fun showDriverInfo(driverName: String, driverInfoString: String)

    fun setLoading(isLoading: Boolean)

    fun showDriverUnavailable()

    fun hideDriverInfo()
}
