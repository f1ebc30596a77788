/*
 * Declares the screen-side calls for each main screen step, linked through Presenter to a
 * MainScreenRouter and listening for notifications.
 */
package app.main

import app.core.mvp.Presenter
import notification.NotificationListener

interface MainScreenView: Presenter<MainScreenRouter>, NotificationListener {

    fun showInit()

    fun showTariffs()

    fun goBack()

    fun closeScreen()

    fun showMainMenu()

    fun showSearchingDriver()

    fun showSearchScreen()

    fun showDriverFound()

    fun showTripOnWay()

    fun showOrderProcessing()

    fun hideMap()

    fun expandPanel()

    fun onOrderPanelClosed()
}
