/*
 * Contract the notification settings presenter uses to fill contact subtitles, set switch states
 * and enabled flags, show the marketing hint and open links. Email has its own enabled flag.
 */
package app.cars.injection

import app.resids.MvpView
import feature.DialogCallback

interface SettingsView : MvpView, DialogCallback {

    fun setPhone(phone: String?, enabled: Boolean)

    fun setPushSwitchChecked(checked: Boolean)

    fun setEmail(email: String?, enabled: Boolean)

    fun openLink(url: String, title: String)

    fun setSwitchesEnabled(isSettingSwitchesEnabled: Boolean, isEmailSwitchEnabled: Boolean)

    fun setEmailSwitchChecked(checked: Boolean)

    fun setMarketingSwitchChecked(checked: Boolean)

    fun setHintVisible(isVisible: Boolean)

    fun setSmsSwitchChecked(checked: Boolean)
}
