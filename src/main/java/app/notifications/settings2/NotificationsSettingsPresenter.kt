/*
 * Keeps the client's contact and notification settings screen in step with the profile. attachView
 * subscribes to clientInteractor.flow; each emission replaces the local uiSettings snapshot and
 * redraws the switches, phone and email. Each toggle handler changes one flag in the snapshot and
 * calls saveSettings. saveSettings waits 200 ms and sends all four flags in one update. On failure
 * it restores the screen from the last profile value and shows an error notification. uiSettings
 * is written only through copy or processClientInfo.
 */
package app.notifications.settings2

import android.os.Bundle
import app.client2.ProfileSettings
import app.core.mvp.BasePresenter
import app.core.resources.ResourceProvider
import app.feature.toggle.FeatureToggleStore
import app.featureflags2.isSendTripReportsEmailEnabled
import app.inappnotification.factory.AppNotificationFactory
import app.navigation.ResultRouter
import app.notifications.settings.NotificationSettingsListener
import app.phone2.PhoneFormatter
import app.settings2.SettingsView
import com.zennomex.R
import com.zennomex.core.customtabs.WebViewLauncher
import location.DefaultLocation
import driver.name.ClientInfoEntity
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import tgf.feature.inappnotification.AppNotificationController

class NotificationsSettingsPresenter(
    private val clientInteractor: ProfileSettings,
    private val router: ResultRouter,
    private val resourceUtils: ResourceProvider,
    private val analytics: NotificationSettingsListener,
    private val appNotificationController: AppNotificationController,
    private val appNotificationBuilder: AppNotificationFactory,
    private val featureToggle: FeatureToggleStore
) : BasePresenter<SettingsView>(), NotificationsSettingsView {

    /**
     * Guards start so that onSettingsLoaded is reported only once per presenter instance, however
     * often start is called.
     */
    private var started = false
    /**
     * Held so that the next toggle can cancel a save that is still waiting out its delay.
     */
    private var saveSettingsJob: Job? = null

    override fun attachView(view: SettingsView, savedState: Bundle?) {
        super.attachView(view, savedState)
        // Collected in the presenter's own coroutine scope; every profile emission overwrites
        // uiSettings, including a change still waiting in the debounce.
        clientInteractor.flow.onEach(::processClientInfo).launchIn(this)
        view.showMarketingOffers(DefaultLocation.isPromoAgreementEnabled)
    }

    private fun saveSettings() {
        saveSettingsJob?.cancel()

        // a new change cancels the pending save
        saveSettingsJob = launch {
            // debounce
            delay(200)

            // we are disposed / invalid on debounce period => nothing to do
            if (!isActive) return@launch

            // actually save
            presenterView?.setSettingsEnabled(false, false)
            // Flags are read from uiSettings when the delay ends, not when the save is scheduled.
            // Toggling push at 0 ms and calls at 100 ms cancels the first job, so one update
            // carrying both changes runs at 300 ms.
            val result = clientInteractor.updateSettings(
                notifyByPush = uiSettings.notifyByPush,
                notifyByCalls = uiSettings.notifyByCalls,
                isSendTripReportsEmail = uiSettings.isSendTripReportsEmail,
                isPromoAgreementAccepted = uiSettings.isPromoAgreementAccepted
            )
            // Controls are disabled for the request and enabled again afterwards; the second
            // argument is true only when the profile name is non-empty.
            presenterView?.setSettingsEnabled(true, !clientInteractor.name.isNullOrEmpty())
            if (!result.isOk) {
                // Undoes the local change: the last cached profile value rebuilds uiSettings and
                // the switches. If the flow has cached nothing, processClientInfo falls back to
                // all-false flags and takes the promo value from the personal-data agreement flag.
                processClientInfo(clientInteractor.flow.replayCache.lastOrNull())
                val appNotification = appNotificationBuilder.createError(
                    resourceUtils.getString2(R.string.notifications_other_settings_change_error)
                )
                appNotificationController.showNotification(appNotification)
            }
        }
    }

    override fun onNotifyByCallsChanged(checked: Boolean) {
        // An unchanged value returns early, so reporting the current state again schedules no
        // save.
        if (uiSettings.notifyByCalls == checked) return
        uiSettings = uiSettings.copy(
            notifyByCalls = checked
        )
        saveSettings()
    }

    override fun onNotifyByPushChanged(checked: Boolean) {
        if (uiSettings.notifyByPush == checked) return
        uiSettings = uiSettings.copy(
            notifyByPush = checked
        )
        saveSettings()
    }

    override fun onSendTripReportsEmailChanged(checked: Boolean) {
        if (uiSettings.isSendTripReportsEmail == checked) return
        uiSettings = uiSettings.copy(
            isSendTripReportsEmail = checked
        )
        saveSettings()
        // Analytics records each real change at once, whether or not the later save succeeds.
        analytics.setEmailTripReportsEnabled(checked)
    }

    override fun goBack() {
        router.clearResults()
    }

    override fun openUrl() {
        val url: String = WebViewLauncher.legalNoticeUrl
        // Nothing opens when the legal notice URL is empty.
        if (url.isNotEmpty()) presenterView?.openUrl(url, "")
    }

    override fun onPromoAgreementChanged(checked: Boolean) {
        if (uiSettings.isPromoAgreementAccepted == checked) return
        uiSettings = uiSettings.copy(
            isPromoAgreementAccepted = checked
        )
        saveSettings()
        analytics.setNotificationsEnabled(checked)
    }

    override fun start() {
        if (!started) {
            started = true
            analytics.onSettingsLoaded()
        }
    }

    /**
     * Null profile data gives false for every notify flag, while the promo agreement falls back to
     * clientInteractor.isProcessingPersonalDataAgreementAccepted.
     */
    private fun processClientInfo(clientInfo: ClientInfoEntity?) {
        val promoAgreement = clientInfo?.isPromoAgreementAccepted ?: clientInteractor.isProcessingPersonalDataAgreementAccepted
        val notifyByCalls = clientInfo?.notifySettings?.notifyByCalls ?: false
        val notifyByPush = clientInfo?.notifySettings?.notifyByPush ?: false
        val sendTripReportsEmail = clientInfo?.sendTripReportsEmail ?: false

        uiSettings = UiSettings(
            isPromoAgreementAccepted = promoAgreement,
            notifyByCalls = notifyByCalls,
            notifyByPush = notifyByPush,
            isSendTripReportsEmail = sendTripReportsEmail
        )
        presenterView?.apply {
            val phone = clientInfo?.phoneNumber?.let { PhoneFormatter.formatPhone(it) }
            showPhone(phone, true)
            setPhoneChecked(uiSettings.notifyByCalls)
            setPromoChecked(uiSettings.notifyByPush)
            setAgreementChecked(uiSettings.isPromoAgreementAccepted)

            val email: String? = clientInfo?.email
            // The email row is shown only when the trip-report feature toggle is on, and it is
            // enabled only when an email exists.
            showEmail(
                email,
                isVisible = featureToggle.isSendTripReportsEmailEnabled,
                enabled = !email.isNullOrEmpty()
            )
            setEmailChecked(uiSettings.isSendTripReportsEmail)
        }
    }

    private data class UiSettings(
        val isPromoAgreementAccepted: Boolean,
        val notifyByCalls: Boolean,
        val notifyByPush: Boolean,
        val isSendTripReportsEmail: Boolean
    )

    /**
     * All flags start false, so toggles made before the first profile emission are compared
     * against these defaults.
     */
    private var uiSettings: UiSettings = UiSettings(
        isPromoAgreementAccepted = false,
        notifyByCalls = false,
        notifyByPush = false,
        isSendTripReportsEmail = false
    )
}
