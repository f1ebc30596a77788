/*
 * Backs a notification settings screen by mirroring the client's stored settings into a local
 * UiSettings snapshot and the view's switches, and sending user toggles back as one delayed
 * update. onViewAttached subscribes to observeSettings, and each emission goes through
 * processClientInfo, which rebuilds uiSettings and refreshes phone, email and switches. Each
 * setter acts only when its field differs, then calls saveSettings, which cancels any pending job,
 * waits SAVE_DELAY, disables switches during updateSettings and, on failure, restores the stored
 * settings and queues an error toast.
 */
package notificationssettings

import app.notifications2.NotificationSettings
import android.os.Bundle
import app.di.AppNotificationSource
import app.blacklist.UserSettings
import com.zennomex.R
import com.zennomex.core.customtabs.WebViewOpener
import taxi.config.TaxiConfig
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import app.resids.BasePresenter
import app.notification2.AppNotificationFactory
import app.phone.PhoneFormatter
import app.profile.ClientInfoEntity
import app.core3.ResourceProvider
import app.router.ResultRouter
import app.cars.injection.SettingsView

class NotificationsSettingsPresenter(
    private val clientInteractor: UserSettings,
    private val router: ResultRouter,
    private val resourceUtils: ResourceProvider,
    private val analytics: NotificationSettings,
    private val appNotificationInteractor: AppNotificationSource,
    private val appNotificationBuilder: AppNotificationFactory
) : BasePresenter<SettingsView>(), NotificationsSettingsView {

    /**
     * Current state as shown on screen; it is what saveSettings sends, so it is replaced, never
     * mutated, via copy.
     */
    private var uiSettings = UiSettings(false, false, false, false)
    private var started = false
    /**
     * Only one pending or running save exists; a new toggle cancels the previous one.
     */
    private var saveJob: Job? = null

    private fun processClientInfo(clientInfo: ClientInfoEntity?) {
        // With no client info, or a null promo flag, the personal-data agreement flag is used
        // instead.
        val promoAgreementAccepted = clientInfo?.isPromoAgreementAccepted
            ?: clientInteractor.isPersonalDataAgreementAccepted
        // Null info or null notify settings map to false, so a missing profile shows all other
        // switches off.
        uiSettings = UiSettings(
            promoAgreementAccepted,
            clientInfo?.notifySettings?.notifyByCalls == true,
            clientInfo?.notifySettings?.notifyByPush == true,
            clientInfo?.sendTripReportsEmail ?: false
        )

        // Every emission overwrites uiSettings, including toggles whose save is still pending.
        view?.apply {
            val phone = clientInfo?.phoneNumber?.let { PhoneFormatter.formatPhone(it) }
            setPhone(phone, true)
            setPushSwitchChecked(uiSettings.notifyByCalls)
            setSmsSwitchChecked(uiSettings.notifyByPush)
            setMarketingSwitchChecked(uiSettings.isPromoAgreementAccepted)
            val email = clientInfo?.email
            // The second argument is true only for a non-null, non-empty email.
            setEmail(email, email != null && email.isNotEmpty())
            setEmailSwitchChecked(uiSettings.isSendTripReportsEmail)
        }
    }

    private fun saveSettings() {
        // Example: toggles at 0 ms and 150 ms cancel the first job during its delay, so one
        // request carrying both changes starts near 350 ms.
        saveJob?.cancel()
        saveJob = launch {
            // Waits briefly so that quick successive toggles end up in a single request
            delay(SAVE_DELAY)
            // Skips the request if cancellation arrived as the delay ended.
            if (!isActive) return@launch

            view?.setSwitchesEnabled(false, false)
            val result = clientInteractor.updateSettings(
                notifyByPush = uiSettings.notifyByPush,
                notifyByCalls = uiSettings.notifyByCalls,
                sendTripReportsEmail = uiSettings.isSendTripReportsEmail,
                promoAgreementAccepted = uiSettings.isPromoAgreementAccepted
            )
            // The second flag is true only when the client name is non-empty.
            view?.setSwitchesEnabled(true, !clientInteractor.name.isNullOrEmpty())

            if (!result.isSuccess) {
                // Restores the switches from the stored settings and reports the error
                processClientInfo(clientInteractor.observeSettings().value)
                appNotificationInteractor.store(
                    appNotificationBuilder.createErrorToast(
                        resourceUtils.getString2(R.string.notifications_other_settings_change_error)
                    )
                )
            }
        }
    }

    override fun setNotifyByCalls(checked: Boolean) {
        // Unchanged values cause no save and no analytics event.
        if (uiSettings.notifyByCalls != checked) {
            uiSettings = uiSettings.copy(notifyByCalls = checked)
            saveSettings()
        }
    }

    override fun setNotifyByPush(checked: Boolean) {
        if (uiSettings.notifyByPush != checked) {
            uiSettings = uiSettings.copy(notifyByPush = checked)
            saveSettings()
        }
    }

    override fun setSendTripReportsEmail(checked: Boolean) {
        if (uiSettings.isSendTripReportsEmail != checked) {
            uiSettings = uiSettings.copy(isSendTripReportsEmail = checked)
            saveSettings()
            // Reports the requested value right away, before the delayed save has succeeded or
            // failed.
            analytics.setEmailTripReportsEnabled(checked)
        }
    }

    override fun goBack() {
        router.navigateBack()
    }

    override fun onViewAttached(view: SettingsView, savedState: Bundle?) {
        super.onViewAttached(view, savedState)
        // Collects for the presenter's own scope, so collection lasts as long as that scope.
        clientInteractor.observeSettings()
            .onEach { processClientInfo(it) }
            .launchIn(this)
        view.setHintVisible(TaxiConfig.isCustomTabFallbackSet)
    }

    override fun start() {
        // Analytics are reset only on the first start call for this presenter instance.
        if (!started) {
            started = true
            analytics.resetAll()
        }
    }

    override fun openHelpPage() {
        val url = WebViewOpener.getPartnerLegalUrl()
        // An empty URL leaves the view untouched.
        if (url.isNotEmpty()) {
            view?.openLink(url, "")
        }
    }

    override fun setPromoAgreementAccepted(checked: Boolean) {
        if (uiSettings.isPromoAgreementAccepted != checked) {
            uiSettings = uiSettings.copy(isPromoAgreementAccepted = checked)
            saveSettings()
            analytics.setNotificationsEnabled(checked)
        }
    }

    private data class UiSettings(
        val isPromoAgreementAccepted: Boolean,
        val notifyByCalls: Boolean,
        val notifyByPush: Boolean,
        val isSendTripReportsEmail: Boolean
    )

    companion object {
        /**
         * Delay in milliseconds before a save request is sent.
         */
        private const val SAVE_DELAY = 200L
    }
}
