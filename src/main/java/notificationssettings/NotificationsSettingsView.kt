/*
 * Declares the presenter contract for the settings view: four boolean setters for notification
 * options, back navigation, start and opening a help page.
 */
package notificationssettings

import app.resids.MvpPresenter
import app.cars.injection.SettingsView

interface NotificationsSettingsView : MvpPresenter<SettingsView> {
    fun setNotifyByCalls(checked: Boolean)
    fun setNotifyByPush(checked: Boolean)
    fun setSendTripReportsEmail(checked: Boolean)
    fun goBack()
    fun start()
    fun openHelpPage()
    fun setPromoAgreementAccepted(checked: Boolean)
}
