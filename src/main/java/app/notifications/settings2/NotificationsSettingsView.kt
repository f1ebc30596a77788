/*
 * Contract between the settings view and its presenter: start once the screen is loaded, one
 * handler per toggle, and actions to open the legal notice URL and to go back.
 */
package app.notifications.settings2

import app.core.mvp.Presenter
import app.settings2.SettingsView

/**
 * Интерфейс презентера формы с настройками методов взаимодействия с клиентом.
 */
interface NotificationsSettingsView : Presenter<SettingsView> {

    fun start()

    fun onNotifyByCallsChanged(checked: Boolean)

    fun onNotifyByPushChanged(checked: Boolean)

    fun onSendTripReportsEmailChanged(checked: Boolean)

    fun openUrl()

    fun goBack()

    fun onPromoAgreementChanged(checked: Boolean)


}
