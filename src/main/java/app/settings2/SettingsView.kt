/*
 * Declares the calls that update the notification settings screen: row labels, checked and enabled
 * states, section visibility and opening a page, plus message display and back handling.
 */
package app.settings2

import app.core.mvp.MessageDisplay
import backpress.BackPressHandler

interface SettingsView : MessageDisplay, BackPressHandler {
    fun showEmail(email: String?, isVisible: Boolean, enabled: Boolean)
    fun setEmailChecked(checked: Boolean)

    fun setSettingsEnabled(isSettingSwitchesEnabled: Boolean, isEmailSwitchEnabled: Boolean)
    fun showMarketingOffers(isVisible: Boolean)

    fun showPhone(phone: String?, enabled: Boolean)
    fun setPhoneChecked(checked: Boolean)
    fun setAgreementChecked(checked: Boolean)
    fun setPromoChecked(checked: Boolean)

    fun openUrl(url: String, title: String)
}
