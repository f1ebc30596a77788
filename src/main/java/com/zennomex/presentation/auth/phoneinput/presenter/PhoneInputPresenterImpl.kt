/*
 * Runs the phone-number step of sign-in, which can also sign in through VK Connect or Sber ID.
 * Phone input goes into the shared currentAuthData and is checked on every change. Sending it
 * calls authInteractor.sendPhone and navigates on success. VK results come in through a callback
 * and are held until the view is resumed, then used once. Sber ID fetches PKCE configs, keeps them
 * until the deeplink returns, and hands both to authWithSberbank. SocialAuthObserver handles the
 * result of all three social sign-ins.
 */
package com.zennomex.presentation.auth.phoneinput.presenter

import android.os.Bundle
import com.zennomex.R
import com.zennomex.core.util.AppScheduler
import com.zennomex.core.util.PhoneUtils
import app.core.resources.ResourceProvider
import com.github.terrakok.cicerone.Router
import com.zennomex.core.util.prefs.AppPrefs
import com.zennomex.core.util.rx.ensureProgress
import com.zennomex.data.credentials.CredentialsManager
import app.inappnotification.factory.AppNotificationFactory as AppNotificationBuilder
import com.zennomex.data.notification.app.interactor.AppNotificationInteractor
import com.zennomex.designsystem.button.ButtonComponent
import auth.AuthInteractor
import com.zennomex.domain.auth.AuthProvider
import com.zennomex.domain.auth.IncompleteCredentialsAuth
import com.zennomex.domain.auth.IncompleteSocialAuthException
import com.zennomex.domain.auth.SocialAuthData
import com.zennomex.domain.entity.sberbank.SberbankAuthConfigsWithPkce
import com.zennomex.logger.Analytics
import com.zennomex.navigation.AuthScreen
import com.zennomex.navigation.social.SocialAuthDataHolder
import com.zennomex.presentation.auth.AuthBasePresenter
import com.zennomex.presentation.auth.AuthFlowType
import com.zennomex.presentation.auth.CurrentAuthData
import com.zennomex.presentation.auth.SberbankAuthLogger
import com.zennomex.presentation.auth.VkAuthController
import com.zennomex.presentation.auth.VkConnectAuthLogger
import com.zennomex.presentation.auth.codeinput.IncompleteAuthCommand
import com.zennomex.presentation.auth.error.AuthErrorCommand
import com.zennomex.presentation.auth.phoneinput.view.PhoneInputView
import com.zennomex.utils.AppUtils
import com.zennomex.utils.SberbankUtils
import com.evernote.android.state.State
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import com.squareup.picasso.Picasso
import com.vk.auth.api.models.AuthResult
import com.vk.auth.main.VkClientAuthCallback
import com.vk.silentauth.SilentAuthInfo
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.observers.DisposableSingleObserver
import timber.log.Timber

/**
 * Реализация [PhoneInputPresenter].
 *
 * @param credentialsManager Обертка для Smart Lock Api.
 * @param appScheduler Rx шедуллер.
 * @param router Роутер для перехода на другие экраны.
 * @param analytics Аналитика для нового экрана авторизации
 * @param socialAuthDataHolder Держатель данных для соц. авторизации.
 */
class PhoneInputPresenterImpl(
    private val credentialsManager: CredentialsManager,
    private val authInteractor: AuthInteractor,
    private val resourceUtils: ResourceProvider,
    private val appScheduler: AppScheduler,
    private val router: Router,
    private val analytics: Analytics,
    private val sberbankUtils: SberbankUtils,
    private val vkConnectAuthLogger: VkConnectAuthLogger,
    private val sberbankAuthLogger: SberbankAuthLogger,
    private val picasso: Picasso,
    socialAuthDataHolder: SocialAuthDataHolder,
    appNotificationInteractor: AppNotificationInteractor,
    appNotificationBuilder: AppNotificationBuilder,
    appUtils: AppUtils,
    smsRetrieverClient: SmsRetrieverClient
) : AuthBasePresenter<PhoneInputView>(
    socialAuthDataHolder = socialAuthDataHolder,
    appNotificationInteractor = appNotificationInteractor,
    appNotificationBuilder = appNotificationBuilder,
    appUtils = appUtils,
    resourceUtils = resourceUtils
), PhoneInputPresenter {
    /**
     * Set true only between onViewResumed and onViewPaused. resumePendingAuth acts on stored VK
     * results only while this is true, so a VK callback that arrives while the view is paused is
     * held until the next resume.
     */
    private var vkConnectPending = false

    @State
    private var currentAuthData = CurrentAuthData("7")

    /**
     * Set to true when the hint request is subscribed, not when a hint is actually shown. A failed
     * hint request is therefore never retried, and later onViewShown calls go straight to
     * requestPhoneNumber.
     */
    @State
    private var phoneHintProcessed = false

    /**
     * Holds the configs from onSberIdClicked until the Sber ID deeplink returns or the user
     * cancels. Without them, onSberbankDeeplinkReceived cannot finish sign-in.
     */
    @State
    private var sberbankAuthConfigsWithPkce: SberbankAuthConfigsWithPkce? = null

    /**
     * Starts out already disposed, so sendPhoneNumber and disposeAll can call dispose() before any
     * request has been made.
     */
    private var sendPhoneDisposable: Disposable = Disposables.disposed()

    private var phoneHintDisposable: Disposable = Disposables.disposed()

    private var vkAuthHelper: VkAuthController

    /**
     * This field and authResult buffer the VK callback values until resumePendingAuth uses and
     * clears them.
     */
    private var silentAuthInfo: SilentAuthInfo? = null

    private var authResult: AuthResult? = null

    /**
     * Must be assigned before start() runs, because start() reads the saved phone number from it.
     */
    lateinit var appPrefs: AppPrefs

    init {
        // The SMS retriever is started as soon as the presenter is constructed, before any view is
        // attached.
        smsRetrieverClient.startSmsRetriever()

        // The callback only stores what VK delivers and then tries to resume. Whether it signs in
        // right away depends on vkConnectPending and on the VK Connect flag.
        vkAuthHelper = VkAuthController(object : VkClientAuthCallback {
            override fun onSilentAuthInfo(user: SilentAuthInfo) {
                vkConnectAuthLogger.logSilentAuthInfoReceived(user, defaultFlow)
                silentAuthInfo = user
                resumePendingAuth()
            }

            override fun onAuth(authResult: AuthResult) {
                vkConnectAuthLogger.logAuthResultReceived(authResult, defaultFlow)
                this@PhoneInputPresenterImpl.authResult = authResult
                resumePendingAuth()
            }
        })
    }

    override fun start() {
        view?.apply {
            requestPhoneNumber()
            showAnimatedPicture()
            setSavedPhoneNumber(appPrefs.getSavedPhoneNumber())
        }
    }

    override fun onViewCreated(view: PhoneInputView, payload: Bundle?) {
        super.onViewCreated(view, payload)
        if (authInteractor.getSocialAuthState().isVkConnectEnabled) {
            vkAuthHelper.register()
        }
    }

    override fun onViewDetached(view: PhoneInputView) {
        // The identity check means that detaching a view other than the current one leaves the VK
        // controller registered. This runs before super so that this.view still refers to the
        // attached view.
        if (authInteractor.getSocialAuthState().isVkConnectEnabled && this.view === view) {
            vkAuthHelper.unregister()
        }
        super.onViewDetached(view)
    }

    override fun onViewPaused() {
        vkConnectPending = false
    }

    override fun onViewResumed() {
        vkConnectPending = true
        resumePendingAuth()
    }

    override fun onVkConnectError(error: Throwable) {
        vkConnectAuthLogger.logConnectError(defaultFlow, error)
    }

    /**
     * Both buffered values are copied and cleared before either is used, so each VK result starts
     * at most one sign-in. authResult wins over silentAuthInfo. For example, if both are set, the
     * access token is used and the silent info is dropped. If VK Connect is disabled or the view
     * is paused, nothing is cleared and the values wait.
     */
    private fun resumePendingAuth() {
        if (authInteractor.getSocialAuthState().isVkConnectEnabled && vkConnectPending) {
            val pendingAuthResult = authResult
            val pendingSilentAuthInfo = silentAuthInfo
            authResult = null
            silentAuthInfo = null

            when {
                pendingAuthResult != null -> {
                    vkConnectAuthLogger.logAuthWithAuthResult(pendingAuthResult, defaultFlow)
                    // The numeric uid is sent as a string, together with the access token.
                    signInWithVkConnect(
                        accessToken = pendingAuthResult.accessToken,
                        uuid = pendingAuthResult.uid.toString()
                    )
                }
                pendingSilentAuthInfo != null -> {
                    vkConnectAuthLogger.logAuthWithSilentAuthInfo(pendingSilentAuthInfo, defaultFlow)
                    signInWithSilentAuth(
                        vkIdToken = pendingSilentAuthInfo.token,
                        user = pendingSilentAuthInfo.uuid
                    )
                }
            }
        }
    }

    override fun onVkConnectCurtainShown() {
        vkConnectAuthLogger.logCurtainShown(defaultFlow)
    }

    private fun signInWithVkConnect(accessToken: String, uuid: String) {
        view?.run {
            hideAnimatedPicture()
            showProgress(true)
        }
        // doOnSubscribe registers the subscription with the base presenter's addDisposable. The
        // SocialAuthObserver returned by subscribeWith is not kept in this class.
        authInteractor
            .authWithVkConnect(accessToken, uuid)
            .ensureProgress(1000L)
            .doOnSubscribe(::addDisposable)
            .subscribeOn(appScheduler.io())
            .observeOn(appScheduler.ui()).subscribeWith(SocialAuthObserver(AuthProvider.VK_CONNECT))
    }

    private fun signInWithSilentAuth(vkIdToken: String, user: String) {
        view?.run {
            hideAnimatedPicture()
            showProgress(true)
        }
        // Uses the same pipeline as signInWithVkConnect, and its result is also reported as
        // VK_CONNECT, even though it is a silent sign-in.
        authInteractor
            .authSilently(vkIdToken, user)
            .ensureProgress(1000L)
            .doOnSubscribe(::addDisposable)
            .subscribeOn(appScheduler.io()).observeOn(appScheduler.ui()).subscribeWith(SocialAuthObserver(AuthProvider.VK_CONNECT))
    }

    override fun onVkConnectFailed() {
        vkConnectAuthLogger.logLoginFailed(defaultFlow)
        analytics.logAuthMethodEvent("vk", "curtain_code_failed")

        view?.showVkConnectLoginFailedDialog()
    }

    override fun onHelpCurtainClosed() {
        analytics.logCurtainAction("auth_help_curtain", "close")
    }

    override fun updateSocialAuthVisibility() {
        view?.setSocialAuthVisible(authInteractor.getSocialAuthState().isSocialAuthEnabled)
    }

    override fun onSberbankAuthCanceled() {
        Timber.d("SberbankId authorization was canceled")
        sberbankAuthLogger.logAuthCanceled(sberbankAuthConfigsWithPkce, defaultFlow)
        // Clearing the configs makes any deeplink that arrives later fail in
        // onSberbankDeeplinkReceived.
        sberbankAuthConfigsWithPkce = null
    }

    override fun onViewShown() {
        view?.run {
            val phone = currentAuthData.phone
            // The stored phone is shown formatted, but currentAuthData keeps the value as it was
            // stored. The send button is enabled only when isValidPhone accepts it.
            setPhoneText(PhoneUtils.formatPhone(phone), true)
            setCountryCode(resourceUtils.getCountryCode(phone))
            setSendButtonState(
                if (PhoneUtils.isValidPhone(phone)) ButtonComponent.State.DEFAULT else ButtonComponent.State.DISABLED
            )
        }
        // The system phone hint is asked for only once. Every later show uses the view's own
        // requestPhoneNumber.
        if (!phoneHintProcessed) {
            requestPhoneHint()
        } else {
            view?.requestPhoneNumber()
        }
    }

    override fun onSberIdClicked() {
        analytics.logAuthButtonClicked()
        analytics.logCurtainAction("auth_help_curtain", "sber")
        sberbankAuthLogger.logAuthClicked(defaultFlow)
        analytics.logAuthMethodEvent("sber", "curtain_code_failed")
        // The configs and the auth URI built from them travel together as a Pair, so the configs
        // stored are the ones the opened URI was built from.
        authInteractor
            .getSberbankAuthConfigsWithPkce()
            .map { pkce -> Pair(pkce, sberbankUtils.buildAuthUri(pkce)) }
            .subscribeOn(appScheduler.io())
            .observeOn(appScheduler.ui())
            .doOnSubscribe(::addDisposable)
            .subscribe({ pair ->
                view?.run {
                    // The configs are stored only if a view is attached. With no view, the URI is
                    // not opened and nothing is stored.
                    sberbankAuthConfigsWithPkce = pair.first
                    sberbankAuthLogger.logAuthUriOpened(pair.second, pair.first, defaultFlow)
                    openSberbankAuth(pair.second)
                }
            }, { error ->
                Timber.e(error)
                sberbankAuthLogger.logConfigsError(error, defaultFlow)
                analytics.logAuthResult(false, AuthProvider.SBER_ID)
                // On failure the error is logged in every case, but it is shown only if a view is
                // still attached.
                if (view != null) {
                    showSocialAuthError()
                }
            })
    }

    override fun onPhoneInputDone() {
        analytics.logAuthButtonClicked()
        // An invalid number is ignored without feedback, because the send button is already
        // disabled in that state.
        if (PhoneUtils.isValidPhone(currentAuthData.phone)) {
            sendPhoneNumber(currentAuthData.phone, needSharedPreference = false)
        }
    }

    override fun onHelpClicked() {
        val state = authInteractor.getSocialAuthState()
        val description = resourceUtils.getString(R.string.phone_input_new_flow_help_description)
        val socialAuthText = state.socialAuthText
        view?.run {
            // The help description and the server-provided social auth text are joined with one
            // space. The social auth row is hidden while the curtain is open, and
            // onHelpCurtainDismissed shows it again.
            showHelpCurtain("$description $socialAuthText", state.isSberIdEnabled, state.isVkConnectEnabled)
            setSocialAuthVisible(false)
            analytics.logCurtainShown("auth_help_curtain")
        }
    }

    override fun onBackClicked() {
        view?.hideKeyboard()
        // Replaces this screen rather than going back, and passes the current phone data so it is
        // kept.
        router.replaceScreen(AuthScreen(currentAuthData, false))
    }

    override fun onSberbankDeeplinkReceived(deeplink: String?) {
        Timber.d("Receive sberbank authorization deeplink")
        // The configs are read and then cleared before they are checked, so each deeplink uses
        // them at most once. A second deeplink for the same attempt takes the error path.
        val configs = sberbankAuthConfigsWithPkce
        sberbankAuthLogger.logDeeplinkReceived(deeplink, configs, defaultFlow)
        sberbankAuthConfigsWithPkce = null
        // Sign-in needs both configs from onSberIdClicked and a non-blank deeplink. A missing
        // value, or a deeplink that parseAuthorizationResult cannot read, logs a failed SBER_ID
        // result and shows the social auth error.
        if (configs != null && !deeplink.isNullOrBlank()) {
            val result = sberbankUtils.parseAuthorizationResult(deeplink)
            if (result == null) {
                analytics.logAuthResult(false, AuthProvider.SBER_ID)
                showSocialAuthError()
                return
            }
            view?.hideAnimatedPicture()
            view?.showProgress(true)
            authInteractor
                .authWithSberbank(result, configs)
                .ensureProgress(1000L)
                .doOnSubscribe(::addDisposable)
                .subscribeOn(appScheduler.io())
                .observeOn(appScheduler.ui()).subscribeWith(SocialAuthObserver(AuthProvider.SBER_ID))
            return
        }
        analytics.logAuthResult(false, AuthProvider.SBER_ID)
        showSocialAuthError()
    }

    override fun onHelpCurtainDismissed() {
        view?.setSocialAuthVisible(true)
    }

    override fun onPhoneTextChanged(phoneText: String) {
        // The raw text is stored without normalizing it. Only credential hints go through
        // normalizePhone.
        currentAuthData.phone = phoneText
        view?.run {
            setEmptyPhoneState(PhoneUtils.isPhoneEmpty(phoneText))
            setSendButtonState(
                if (PhoneUtils.isValidPhone(
                        currentAuthData.phone
                    )
                ) ButtonComponent.State.DEFAULT else ButtonComponent.State.DISABLED
            )
            setCountryCode(resourceUtils.getCountryCode(phoneText))
        }
    }

    override fun onResendClicked() {
        analytics.logAuthButtonClicked()
        sendPhoneNumber(currentAuthData.phone, needSharedPreference = false)
    }

    override fun onCredentialReceived(credential: Credential?) {
        // A null credential or one with a blank id falls back to manual input, and nothing is
        // sent.
        if (credential != null && credential
                .id
                .isNotBlank()
        ) {
            val number = credential.id
            currentAuthData.phone = PhoneUtils.normalizePhone(number)
            view?.run {
                setPhoneText(currentAuthData.phone, true)
            }
            // needSharedPreference=true marks the number as coming from the credential hint. In
            // this class the flag is only passed on to analytics.
            sendPhoneNumber(currentAuthData.phone, needSharedPreference = true)
        } else {
            view?.requestPhoneNumber()
        }
    }

    private fun requestPhoneHint() {
        // Any pending hint request is dropped before a new one starts, so at most one is active at
        // a time.
        phoneHintDisposable.dispose()
        phoneHintDisposable = credentialsManager
            .phoneHintIntent()
            .subscribeOn(appScheduler.io())
            .observeOn(appScheduler.ui())
            .doOnSubscribe {
                addDisposable(it)
                phoneHintProcessed = true
            }
            .subscribe({ hintIntent ->
                Timber.d("Phone hint intent is received")
                // The request code RC_HINT is passed on with the hint intent.
                view?.showPhoneHint(hintIntent, RC_HINT)
            }, Timber::e)
    }

    private fun sendPhoneNumber(phone: String, needSharedPreference: Boolean) {
        // Disposing both pending requests first means the hint cannot arrive during a send, and
        // only the latest send can call back.
        phoneHintDisposable.dispose()
        sendPhoneDisposable.dispose()

        // The input is hidden and the button shows loading while the request runs. Both the
        // success and the error path make the input visible again.
        view?.setSendButtonState(ButtonComponent.State.LOADING)
        view?.setPhoneInputVisibility(false)

        sendPhoneDisposable = authInteractor
            .sendPhone(phone, null)
            .subscribeOn(appScheduler.io())
            .observeOn(appScheduler.ui())
            .doOnSubscribe(::addDisposable)
            .subscribe({
                // The button is left disabled after navigating. The next screen receives
                // currentAuthData, not the phone argument, although callers pass its phone anyway.
                view?.setSendButtonState(ButtonComponent.State.DISABLED)
                router.navigateTo(IncompleteAuthCommand(currentAuthData))
                analytics.logSendPhone(true, AuthProvider.MAIN, needSharedPreference)
                view?.setPhoneInputVisibility(true)
            }, { error ->
                view?.setSendButtonState(ButtonComponent.State.DEFAULT)
                Timber.e(error)
                analytics.logSendPhone(false, AuthProvider.MAIN, needSharedPreference)
                showError()
                view?.setPhoneInputVisibility(true)
            })
    }

    /**
     * Получить данные о введенной информации об аутентификации.
     */
    fun getCurrentAuthData(): CurrentAuthData = currentAuthData

    /**
     * Очистить все подписки.
     */
    override fun disposeAll() {
        // Disposes only the hint and send requests held in this class. Other subscriptions go
        // through addDisposable.
        phoneHintDisposable.dispose()
        sendPhoneDisposable.dispose()
    }

    /**
     * Получена ли подсказка телефона.
     */
    fun isPhoneHintProcessed(): Boolean = phoneHintProcessed

    /**
     * Получить конфиг авторизации через сбербанк с pkce.
     */
    fun getSberbankAuthConfigsWithPkce(): SberbankAuthConfigsWithPkce? = sberbankAuthConfigsWithPkce

    /**
     * Установить данные о введенной информации об аутентификации.
     */
    fun setCurrentAuthData(currentAuthData: CurrentAuthData) {
        this.currentAuthData = currentAuthData
    }

    /**
     * Установить признак того, что подсказка телефона уже обработана.
     */
    fun setPhoneHintProcessed(phoneHintProcessed: Boolean) {
        this.phoneHintProcessed = phoneHintProcessed
    }

    /**
     * Задать конфиг авторизации через сбербанк с pkce.
     */
    fun setSberbankAuthConfigsWithPkce(sberbankAuthConfigsWithPkce: SberbankAuthConfigsWithPkce?) {
        this.sberbankAuthConfigsWithPkce = sberbankAuthConfigsWithPkce
    }

    /**
     * Shared by the VK Connect, silent VK and Sber ID sign-ins. authProvider chooses which logger
     * gets the event, and any other provider value logs nothing.
     */
    private inner class SocialAuthObserver(private val authProvider: AuthProvider) : DisposableSingleObserver<SocialAuthData>() {
        override fun onSuccess(socialAuthData: SocialAuthData) {
            when (authProvider) {
                AuthProvider.VK_CONNECT -> vkConnectAuthLogger.logAuthSuccess(defaultFlow)
                AuthProvider.SBER_ID -> sberbankAuthLogger.logAuthSuccess(defaultFlow)
                else -> Unit
            }
            // Analytics and the saved auth type use the provider from the returned data, not the
            // observer's own authProvider.
            analytics.logAuthResult(true, socialAuthData.authProvider)
            view?.saveAuthType(socialAuthData.authProvider)
            picasso.load(socialAuthData.avatarUrl).e()
            handleSocialAuthData(socialAuthData)
            view?.showProgress(false)
        }

        override fun onError(e: Throwable) {
            // An incomplete sign-in is not logged as a failed result. If the server returned
            // partial credentials with a phone, the flow goes on to the incomplete-auth screen
            // with that phone. Any other incomplete data opens the auth error screen.
            if (e is IncompleteSocialAuthException) {
                val authData = e.authData
                picasso.load(authData.avatarUrl).e()
                if (authData is IncompleteCredentialsAuth) {
                    when (authProvider) {
                        AuthProvider.VK_CONNECT -> vkConnectAuthLogger.logIncompleteCredentialsAuth(defaultFlow)
                        AuthProvider.SBER_ID -> sberbankAuthLogger.logIncompleteCredentialsAuth(defaultFlow)
                        else -> Unit
                    }
                    router.navigateTo(IncompleteAuthCommand(CurrentAuthData(authData.phone), authData))
                } else {
                    when (authProvider) {
                        AuthProvider.VK_CONNECT -> vkConnectAuthLogger.logIncompleteSocialAuth(defaultFlow)
                        AuthProvider.SBER_ID -> sberbankAuthLogger.logIncompleteSocialAuth(defaultFlow)
                        else -> Unit
                    }
                    router.navigateTo(AuthErrorCommand(authData))
                }
            } else {
                when (authProvider) {
                    AuthProvider.VK_CONNECT -> vkConnectAuthLogger.logAuthError(e, defaultFlow)
                    AuthProvider.SBER_ID -> sberbankAuthLogger.logAuthError(e, defaultFlow)
                    else -> Unit
                }
                analytics.logAuthResult(false, authProvider)
                // Only Sber ID errors show the exception message. VK errors show the message that
                // showErrorMessage uses for null.
                val message = if (authProvider == AuthProvider.SBER_ID) e.message else null
                showErrorMessage(message)
            }
            // Progress is hidden on every error path. The success path also hides it, after
            // handleSocialAuthData.
            view?.showProgress(false)
        }
    }

    companion object {
        private const val RC_HINT = 100

        /**
         * Every logger call in this presenter reports this flow type.
         */
        private val defaultFlow = AuthFlowType.NEW_FLOW_INPUT
    }
}
