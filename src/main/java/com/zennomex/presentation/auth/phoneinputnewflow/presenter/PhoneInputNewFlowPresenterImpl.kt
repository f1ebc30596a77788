/*
 * Runs a phone-number login screen. It copies the typed or hinted number into currentAuthData and
 * enables the button only when the number is complete, then sends the number through
 * AuthInteractor and opens the code screen. It also offers two social logins. Sber ID fetches PKCE
 * configs, opens a deeplink and later pairs the returned deeplink with the saved configs. Mail ID
 * exchanges the SDK's auth code. Both social paths end in SocialAuthObserver, and the @State
 * fields outlive recreation through the companion state saver, so a pending Sber config and the
 * hint flag persist.
 */
package com.zennomex.presentation.auth.phoneinputnewflow.presenter

import android.net.Uri
import com.zennomex.R
import com.zennomex.abtesting.ABTest
import com.zennomex.core.util.AppScheduler
import app.core.resources.ResourceProvider
import com.zennomex.core.utils.RxUtils
import com.zennomex.designsystem.button.ButtonComponent
import auth.AuthInteractor
import com.zennomex.domain.auth.AuthProvider
import com.zennomex.domain.auth.IncompleteSocialAuthException
import com.zennomex.domain.auth.SocialAuthData
import com.zennomex.domain.entity.sberbank.SberbankAuthConfigsWithPkce
import com.zennomex.domain.notification.NotificationInteractor
import errorlog.ErrorLogger
import com.zennomex.feature.credentials.CredentialsManager
import com.zennomex.logger.Analytics
import com.zennomex.logging.ComponentLogger
import ru.alneria.sdk.platform.LogLevel
import com.zennomex.logging.model.LogEntry.LogSource
import com.github.terrakok.cicerone.Router
import com.zennomex.phone.PhoneUtils
import com.zennomex.presentation.HelpScreen
import com.zennomex.presentation.auth.BaseAuthPresenter
import com.zennomex.presentation.auth.CurrentAuthData
import com.zennomex.presentation.auth.addphone.AddPhoneScreen
import com.zennomex.presentation.auth.code.AuthCodeScreen
import com.zennomex.presentation.auth.phoneinputnewflow.view.PhoneInputNewFlowView
import com.zennomex.presentation.common.AppNotificationProvider
import com.zennomex.presentation.common.SocialAuthDataHolder
import com.zennomex.utils.AppUtils
import com.zennomex.utils.SberbankUtils
import com.evernote.android.state.State
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import com.squareup.picasso.Picasso
import io.reactivex.disposables.Disposables
import io.reactivex.observers.DisposableSingleObserver
import ru.pelraro.auth.sdk.AuthError
import ru.pelraro.auth.sdk.AuthResult
import timber.log.Timber

/**
 * Parameters without val are not kept as fields: four go to BaseAuthPresenter and
 * smsRetrieverClient is used only in init, while resourceUtils is both stored and passed up.
 */
class PhoneInputNewFlowPresenterImpl(
    private val credentialsManager: CredentialsManager,
    private val authInteractor: AuthInteractor,
    private val resourceUtils: ResourceProvider,
    private val appScheduler: AppScheduler,
    private val router: Router,
    private val analytics: Analytics,
    private val sberbankUtils: SberbankUtils,
    private val logger: ComponentLogger,
    private val picasso: Picasso,
    private val errorLogger: ErrorLogger,
    private val abTest: ABTest,
    socialAuthDataHolder: SocialAuthDataHolder,
    appNotificationInteractor: NotificationInteractor,
    appNotificationBuilder: AppNotificationProvider,
    appUtils: AppUtils,
    smsRetrieverClient: SmsRetrieverClient
) : BaseAuthPresenter<PhoneInputNewFlowView>(
    socialAuthDataHolder,
    appNotificationInteractor,
    appNotificationBuilder,
    appUtils,
    resourceUtils
),
    PhoneInputNewFlowPresenter {

    /**
     * Starts with phone "7" and every text change overwrites phone; this is the value handed to
     * HelpScreen and AuthCodeScreen.
     */
    @State
    var currentAuthData = CurrentAuthData("7")

    /**
     * Each handle starts already disposed, so dispose() can be called before the first
     * subscription without a null check.
     */
    private var phoneHintDisposable = Disposables.disposed()
    private var sendPhoneDisposable = Disposables.disposed()
    private var sberbankConfigDisposable = Disposables.disposed()
    private var sberbankLoginDisposable = Disposables.disposed()
    private var mailLoginDisposable = Disposables.disposed()

    /**
     * Lets bindView ask for the hint only on the first bind, including after the state is
     * restored.
     */
    @State
    var phoneHintProcessed = false

    /**
     * Kept between startSberbankAuth and the returning deeplink so the login can finish with the
     * same PKCE data; it is cleared on receipt or cancel, so a second deeplink is rejected.
     */
    @State
    var sberbankAuthConfigsWithPkce: SberbankAuthConfigsWithPkce? = null

    /**
     * Rebuilds the view from currentAuthData: the cleaned number, its error text and a button that
     * is enabled only when PhoneUtils reports the number complete.
     */
    override fun bindView() {
        view?.run {
            currentAuthData.phone.let {
                setPhone(PhoneUtils.clean(it), true)
                setPhoneError(resourceUtils.getPhoneError(it))
                setButtonState(
                    if (PhoneUtils.isPhoneComplete(it)) ButtonComponent.State.DEFAULT
                    else ButtonComponent.State.DISABLED
                )
            }
        }
        // Without this flag, every rebind would open the hint picker again.
        if (!phoneHintProcessed) {
            requestPhoneHint()
        } else {
            view?.resetPhoneHint()
        }
    }

    /**
     * Disposes any earlier request so only one hint subscription is alive; the hint is handed to
     * the view with REQUEST_SMS_HINT.
     */
    private fun requestPhoneHint() {
        phoneHintDisposable.dispose()
        phoneHintDisposable = credentialsManager.phoneHintRequest()
            .subscribeOn(appScheduler.io())
            .observeOn(appScheduler.ui())
            .doOnSubscribe {
                addDisposable(it)
                // Set on subscribe rather than on success, so a failed request is only logged and
                // is not retried on later binds.
                phoneHintProcessed = true
            }
            .subscribe({
                Timber.d("Phone hint intent is received")
                view?.showPhoneHint(it, REQUEST_SMS_HINT)
            }, Timber::e)
    }

    override fun onViewHidden() {
        view?.run {
            resetPhoneHint()
            clearFocus()
        }
    }

    /**
     * Sends without checking completeness, relying on the button being disabled while the number
     * is incomplete.
     */
    override fun onContinueClicked() {
        analytics.logPhoneEntered(currentAuthData.phone, "continue")
        analytics.logAuthAction()
        sendPhone(currentAuthData.phone, false)
    }

    /**
     * Unlike onContinueClicked, this checks completeness itself; analytics are logged even when
     * nothing is sent.
     */
    override fun onEnterClicked() {
        analytics.logPhoneEntered(currentAuthData.phone, "enter")
        analytics.logAuthAction()
        if (PhoneUtils.isPhoneComplete(currentAuthData.phone)) {
            sendPhone(currentAuthData.phone, false)
        }
    }

    override fun onHelpClicked() {
        view?.hideKeyboard()
        router.openScreen(HelpScreen(currentAuthData, false))
    }

    /**
     * Stores the raw text, then caps the field: a number that can be normalized is capped at its
     * current cleaned length, and any other text at MAX_PHONE_LENGTH.
     */
    override fun onPhoneTextChanged(string: String) {
        currentAuthData.phone = string
        view?.run {
            if (PhoneUtils.canBeNormalized(string)) setPhoneMaxLength(PhoneUtils.clean(string).length)
            else setPhoneMaxLength(MAX_PHONE_LENGTH)
            setButtonState(
                if (PhoneUtils.isPhoneComplete(currentAuthData.phone)) ButtonComponent.State.DEFAULT
                else ButtonComponent.State.DISABLED
            )
            setPhoneError(resourceUtils.getPhoneError(string))
        }
    }

    /**
     * A non-blank hint id is normalized, shown and sent at once with isHint true, skipping the
     * button; a null or blank credential only resets the hint UI.
     */
    override fun onCredentialReceived(credential: Credential?) {
        if (credential != null && credential.id.isNotBlank()) {
            currentAuthData.phone = PhoneUtils.normalize(credential.id)
            view?.setPhone(currentAuthData.phone, true)
            analytics.logPhoneEntered(currentAuthData.phone, "phone_hint")
            sendPhone(currentAuthData.phone, true)
        } else {
            view?.resetPhoneHint()
        }
    }

    override fun cancelPhoneHint() {
        credentialsManager.cancel()
    }

    /**
     * Builds "<base> <options>." from two flags: with both enabled it appends mail, "or", sber;
     * with one enabled it appends just that one; with neither the text ends in a space and a
     * period.
     */
    override fun updateHelpDescription() {
        val isEmailEnabled = authInteractor.isMailAuthEnabled()
        val isSberbankEnabled = authInteractor.isSberbankAuthEnabled()
        val builder = StringBuilder(resourceUtils.getString(R.string.base_auth_new_flow_help_description))
            .append(" ")
        when {
            isEmailEnabled && isSberbankEnabled -> {
                builder.append(resourceUtils.getString(R.string.mail_id))
                    .append(" ")
                    .append(resourceUtils.getString(R.string.or))
                    .append(" ")
                    .append(resourceUtils.getString(R.string.sber_id))
            }
            isEmailEnabled && !isSberbankEnabled -> {
                builder.append(resourceUtils.getString(R.string.mail_id))
            }
            !isEmailEnabled && isSberbankEnabled -> {
                builder.append(resourceUtils.getString(R.string.sber_id))
            }
        }
        builder.append(".")

        view?.run {
            setHelpDescription(builder.toString(), isEmailEnabled, isSberbankEnabled)
            // The social buttons stay hidden here; showProgress and updateContinueButton are the
            // calls that show them.
            setSocialButtonsVisible(false)
        }
    }

    /**
     * Only makes the social buttons visible.
     */
    override fun showProgress() {
        view?.setSocialButtonsVisible(true)
    }

    /**
     * Locks the field and shows loading before sending the number with a null second argument. On
     * success it opens AuthCodeScreen; on failure resetState runs. Either way the field is
     * re-enabled and doFinally leaves the button disabled.
     */
    private fun sendPhone(phone: String, isHint: Boolean) {
        // Disposing the hint keeps a late hint from appearing while the request is in flight.
        phoneHintDisposable.dispose()
        sendPhoneDisposable.dispose()
        view?.setButtonState(ButtonComponent.State.LOADING)
        view?.setPhoneEnabled(false)
        sendPhoneDisposable = authInteractor.sendPhone(phone, null)
            .subscribeOn(appScheduler.io())
            .observeOn(appScheduler.ui())
            .doOnSubscribe(::addDisposable)
            .doFinally { view?.setButtonState(ButtonComponent.State.DISABLED) }
            .subscribe({
                view?.setButtonState(ButtonComponent.State.DISABLED)
                router.navigateTo(AuthCodeScreen(currentAuthData))
                analytics.logAuthResult(true, AuthProvider.MAIN, isHint)
                view?.setPhoneEnabled(true)
            }, {
                Timber.e(it)
                analytics.logAuthResult(false, AuthProvider.MAIN, isHint)
                resetState()
                view?.setPhoneEnabled(true)
            })
    }

    /**
     * Disposes the hint and phone requests; every subscription was also passed to addDisposable in
     * doOnSubscribe.
     */
    override fun detachView() {
        phoneHintDisposable.dispose()
        sendPhoneDisposable.dispose()
    }

    override fun onOpenSupport() {
        analytics.logAuthAction()
        view?.run {
            hideKeyboard()
            showSupport()
        }
    }

    /**
     * Fetches the configs and builds the URI off the UI thread, then on the UI thread saves the
     * configs, logs and opens the URI. If the view is gone, nothing is saved or opened; an error
     * logs a failed SBER_ID result.
     */
    override fun startSberbankAuth() {
        analytics.logAuthAction()

        sberbankConfigDisposable = authInteractor.getSberbankAuthConfigs()
            .map {
                val configs = it
                val uri = sberbankUtils.buildUri(configs)
                configs to uri
            }
            .subscribeOn(appScheduler.io())
            .observeOn(appScheduler.ui())
            .doOnSubscribe(::addDisposable)
            .subscribe({
                view?.run {
                    // Saved before the deeplink opens so onSberbankDeeplinkReceived can pair the
                    // returned result with this PKCE data.
                    sberbankAuthConfigsWithPkce = it.first
                    logSberbankAuthStart(it.second, it.first)
                    openSberbankDeeplink(it.second)
                }
            }, {
                Timber.e(it)
                analytics.logAuthResult(false, AuthProvider.SBER_ID)
                if (view != null) {
                    showError()
                }
            })

    }

    private fun logSberbankAuthStart(uri: Uri, configs: SberbankAuthConfigsWithPkce) {
        logger.log(
            "sberbank_auth_start",
            LogSource.APP,
            hashMapOf(
                "redirect_uri" to uri.toString(),
                "code_challenge" to configs.sberbankPkce.codeChallenge
            ),
            LogLevel.INFO
        )
    }

    /**
     * A missing config, a blank deeplink or an unparseable result each log a SBER_ID failure and
     * show an error. A valid result goes through authWithSberbank, wrapped in
     * RxUtils.withMinDuration with 1000L, to SocialAuthObserver.
     */
    override fun onSberbankDeeplinkReceived(deeplink: String?) {
        Timber.d("Receive sberbank authorization deeplink $deeplink")
        val pkce = sberbankAuthConfigsWithPkce
        logSberbankDeeplink(deeplink, pkce)
        // Cleared before validation, so even a rejected deeplink ends the attempt.
        sberbankAuthConfigsWithPkce = null
        if (pkce == null || deeplink.isNullOrBlank()) {
            analytics.logAuthResult(false, AuthProvider.SBER_ID)
            showError()
            return
        }

        val authResult = sberbankUtils.parseResult(deeplink)
        if (authResult == null) {
            analytics.logAuthResult(false, AuthProvider.SBER_ID)
            showError()
            return
        }

        view?.setLoading(true)
        sberbankLoginDisposable = RxUtils.withMinDuration(authInteractor.authWithSberbank(authResult, pkce), 1000L)
            .doOnSubscribe(::addDisposable)
            .subscribeOn(appScheduler.io())
            .observeOn(appScheduler.ui())
            .subscribeWith(SocialAuthObserver(AuthProvider.SBER_ID))
    }

    /**
     * Exchanges the auth code from the Mail ID result; SocialAuthObserver clears the loading
     * state.
     */
    override fun onMailAuthSuccess(result: AuthResult) {
        view?.setLoading(true)
        mailLoginDisposable = RxUtils.withMinDuration(authInteractor.authWithMail(result.authCode), 1000L)
            .doOnSubscribe(::addDisposable)
            .subscribeOn(appScheduler.io())
            .observeOn(appScheduler.ui())
            .subscribeWith(SocialAuthObserver(AuthProvider.MAIL_ID))
    }

    /**
     * User cancellation and access denial end silently; any other AuthError is sent to analytics
     * and the error logger and then shown.
     */
    override fun onMailAuthError(error: AuthError) {
        if (error != AuthError.USER_CANCELLED && error != AuthError.ACCESS_DENIED) {
            analytics.logAuthResult(false, AuthProvider.MAIL_ID)
            errorLogger.log("Failed to login with mail id: reason: ${error.a()}")
            showError()
        }
    }

    /**
     * Logs the cancel with the pending code challenge, then drops the configs so a late deeplink
     * is rejected.
     */
    override fun onSberbankAuthCanceled() {
        Timber.d("SberbankId authorization was canceled")
        logSberbankAuthCanceled(sberbankAuthConfigsWithPkce)
        sberbankAuthConfigsWithPkce = null
    }

    /**
     * Either argument may be null, and the map then records null for that key.
     */
    private fun logSberbankDeeplink(deeplink: String?, configs: SberbankAuthConfigsWithPkce?) {
        val pkce = configs?.sberbankPkce
        logger.log(
            "sberbank_auth_deeplink_received",
            LogSource.APP,
            hashMapOf(
                "deeplink_url" to deeplink,
                "code_challenge" to pkce?.codeChallenge
            ),
            LogLevel.INFO
        )
    }

    private fun logSberbankAuthCanceled(configs: SberbankAuthConfigsWithPkce?) {
        val pkce = configs?.sberbankPkce
        logger.log(
            "sberbank_auth_canceled",
            LogSource.APP,
            hashMapOf(
                "code_challenge" to pkce?.codeChallenge
            ),
            LogLevel.INFO
        )
    }

    /**
     * Handles results for both social logins. authProvider only tags failures, because success
     * uses the provider in the returned data. IncompleteSocialAuthException is not counted as a
     * failure: its data opens AddPhoneScreen.
     */
    private inner class SocialAuthObserver(private val authProvider: AuthProvider) :
        DisposableSingleObserver<SocialAuthData>() {
        /**
         * Logs success, sets the provider on the view and hands the data to onSocialAuth before
         * loading stops.
         */
        override fun onSuccess(t: SocialAuthData) {
            analytics.logAuthResult(true, t.provider)
            view?.setAuthProvider(t.provider)
            picasso.load(t.photoUrl).f()
            onSocialAuth(t)
            view?.setLoading(false)
        }

        override fun onError(e: Throwable) {
            if (e is IncompleteSocialAuthException) {
                val data = e.authData
                picasso.load(data.photoUrl).f()
                router.navigateTo(AddPhoneScreen(data))
            } else {
                analytics.logAuthResult(false, authProvider)
                showError()
            }
            view?.setLoading(false)
        }
    }

    /**
     * Shows the social buttons when mail login, Sber login or both are enabled.
     */
    override fun updateContinueButton() {
        val isEmailEnabled = authInteractor.isMailAuthEnabled()
        val isSberbankEnabled = authInteractor.isSberbankAuthEnabled()
        view?.setSocialButtonsVisible(isEmailEnabled || isSberbankEnabled)
    }

    companion object {

        private const val MAX_PHONE_LENGTH = 21

        // Request code for the phone hint picker
        private const val REQUEST_SMS_HINT = 100
    }

    /**
     * Starts the SMS retriever once, when the presenter is constructed; the outcome is only logged
     * and does not affect the phone flow.
     */
    init {
        smsRetrieverClient.startSmsRetriever()
            .addOnSuccessListener {
                Timber.d("SMS RETRIEVER: init success")
            }
            .addOnFailureListener {
                Timber.d("SMS RETRIEVER: init fail")
                Timber.e(it)
            }
    }
}
