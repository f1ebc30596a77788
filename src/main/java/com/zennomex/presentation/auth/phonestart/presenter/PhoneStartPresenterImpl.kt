/*
 * Drives the first login screen, where a user either sends a phone number or signs in through VK
 * Connect or Sber ID. A phone number goes to authInteractor.sendPhone, and on success the router
 * opens the incomplete-auth screen with currentAuthData. Each social login runs an authInteractor
 * call and shares one result handler, SocialAuthObserver, which logs per provider, tracks
 * analytics and then applies the result, routes to the incomplete-auth or error screen, or shows
 * an error message. VK SDK callbacks are held in fields until the screen is resumed. The Sber ID
 * flow keeps its configs in saved state from opening the auth URI until the deeplink or cancel
 * arrives.
 */
package com.zennomex.presentation.auth.phonestart.presenter

import android.app.PendingIntent
import android.os.Bundle
import com.zennomex.R
import com.zennomex.common.OpenScreenCommand
import com.zennomex.common.auth.SocialAuthDataHolder
import com.zennomex.core.util.AppScheduler
import com.zennomex.core.util.PhoneUtils
import app.core.resources.ResourceProvider
import com.github.terrakok.cicerone.Router
import com.zennomex.core.util.rx.RxUtils
import com.zennomex.data.credentials.CredentialsManager
import app.inappnotification.factory.AppNotificationFactory as AppNotificationBuilder
import com.zennomex.data.notification.app.interactor.AppNotificationInteractor
import auth.AuthInteractor
import com.zennomex.domain.auth.AuthProvider
import com.zennomex.domain.auth.IncompleteCredentialsAuth
import com.zennomex.domain.auth.IncompleteSocialAuthException
import com.zennomex.domain.auth.SocialAuthData
import com.zennomex.domain.entity.sberbank.SberbankAuthConfigsWithPkce
import com.zennomex.domain.entity.sberbank.SberbankAuthorizationResult
import com.zennomex.logger.Analytics
import com.zennomex.presentation.auth.AuthBasePresenter
import com.zennomex.presentation.auth.AuthFlowType
import com.zennomex.presentation.auth.CurrentAuthData
import com.zennomex.presentation.auth.SberbankAuthLogger
import com.zennomex.presentation.auth.VkAuthController
import com.zennomex.presentation.auth.VkConnectAuthLogger
import com.zennomex.presentation.auth.confirmation.IncompleteAuthCommand
import com.zennomex.presentation.auth.error.AuthErrorCommand
import com.zennomex.presentation.auth.ui.phone.PhoneStartView
import com.zennomex.utils.AppUtils
import com.zennomex.utils.SberbankUtils
import com.evernote.android.state.State
import com.google.android.gms.auth.api.credentials.Credential
import com.squareup.picasso.Picasso
import com.vk.auth.api.models.AuthResult
import com.vk.auth.main.VkClientAuthCallback
import com.vk.silentauth.SilentAuthInfo
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.Consumer
import timber.log.Timber
import com.google.android.gms.auth.api.phone.SmsRetrieverClient

/**
 * Constructor parameters without val are only passed to AuthBasePresenter.
 */
class PhoneStartPresenterImpl(
    private val credentialsManager: CredentialsManager,
    private val authInteractor: AuthInteractor,
    private val resourceUtils: ResourceProvider,
    private val appScheduler: AppScheduler,
    private val router: Router,
    private val picasso: Picasso,
    private val analytics: Analytics,
    private val sberbankUtils: SberbankUtils,
    private val vkConnectAuthLogger: VkConnectAuthLogger,
    private val sberbankAuthLogger: SberbankAuthLogger,
    socialAuthDataHolder: SocialAuthDataHolder,
    appNotificationInteractor: AppNotificationInteractor,
    appNotificationBuilder: AppNotificationBuilder,
    appUtils: AppUtils,
    smsRetrieverClient: SmsRetrieverClient
) : AuthBasePresenter<PhoneStartView>(
    socialAuthDataHolder,
    appNotificationInteractor,
    appNotificationBuilder,
    appUtils,
    resourceUtils
), PhoneStartPresenter {

    /**
     * Built in init with a callback that fills vkAuthResult or silentAuthInfo.
     */
    private val vkAuthController: VkAuthController
    /**
     * Results from the VK SDK wait here until processPendingAuth takes them. A newer callback of
     * the same kind overwrites one that has not been handled yet.
     */
    private var vkAuthResult: AuthResult? = null
    private var silentAuthInfo: SilentAuthInfo? = null

    /**
     * Set as soon as the hint subscription starts, and saved with instance state, so onViewReady
     * asks for the hint at most once.
     */
    @State
    var phoneHintProcessed: Boolean = false
    /**
     * True between onResume and onStop. processPendingAuth only starts a VK login while it is
     * true.
     */
    private var isResumed = false
    /**
     * Set just before the Sber ID URI is opened and cleared by the deeplink or cancel handler.
     * Because it is saved state, onSberbankDeeplink can still find it after the presenter's state
     * is restored.
     */
    @State
    var sberbankAuthConfigsWithPkce: SberbankAuthConfigsWithPkce? = null

    /**
     * Each field starts from Disposables.disposed(), so it holds a non-null Disposable before its
     * request has ever run.
     */
    private var phoneHintDisposable: Disposable = Disposables.disposed()
    private var sendPhoneDisposable: Disposable = Disposables.disposed()
    private var sberbankConfigDisposable: Disposable = Disposables.disposed()
    private var sberbankAuthDisposable: Disposable = Disposables.disposed()
    private var vkAuthDisposable: Disposable = Disposables.disposed()
    private var vkSilentAuthDisposable: Disposable = Disposables.disposed()

    // Cleared while a Sberbank ID login is running, so the next view start keeps the loading state
    private var isFirstViewAttach = true

    @State
    var currentAuthData: CurrentAuthData = CurrentAuthData("7")

    init {
        // The SMS retriever is started once, when the presenter is built, before any view
        // attaches.
        smsRetrieverClient.startSmsRetriever()
        vkAuthController =
                VkAuthController(object : VkClientAuthCallback {
                    override fun onAuth(authResult: AuthResult) {
                        // Logs and stores the result, then tries to start the login. If the screen
                        // is not resumed, onResume starts it later.
                        vkConnectAuthLogger.logAuthResult(authResult, startFlow)
                        vkAuthResult = authResult
                        processPendingAuth()
                    }

                    override fun onSilentAuthInfo(user: SilentAuthInfo) {
                        vkConnectAuthLogger.logSilentAuthInfo(user, startFlow)
                        silentAuthInfo = user
                        processPendingAuth()
                    }
                })
    }

    override fun restoreAuthData(currentAuthData: CurrentAuthData) {
        this.currentAuthData = currentAuthData
    }

    override fun onAttach(view: PhoneStartView, savedInstanceState: Bundle?) {
        super.onAttach(view, savedInstanceState)
        // The controller is registered only when VK Connect is enabled. onDetach checks the same
        // flag.
        if (authInteractor.getSocialAuthState().isVkConnectEnabled) {
            vkAuthController.register()
        }
    }

    override fun onDetach(view: PhoneStartView) {
        // The identity check runs before super.onDetach. It keeps a late detach of an old view
        // from unregistering the controller while a newer view is attached.
        if (authInteractor.getSocialAuthState().isVkConnectEnabled && this.view === view) {
            vkAuthController.unregister()
        }
        super.onDetach(view)
    }

    override fun onResume() {
        // Starts any VK login whose callback arrived while the screen was stopped.
        isResumed = true
        processPendingAuth()
    }

    override fun onStop() {
        isResumed = false
    }

    override fun trackScreenLeave() {
        vkConnectAuthLogger.logScreenLeave(startFlow)
    }

    // Starts a VK Connect login received from the SDK once the screen is resumed
    private fun processPendingAuth() {
        // Both fields are cleared before a login starts, so each stored callback starts at most
        // one login. When both are set, the full auth result wins and the silent info is dropped.
        if (authInteractor.getSocialAuthState().isVkConnectEnabled && isResumed) {
            val authResult: AuthResult? = vkAuthResult
            val silentInfo: SilentAuthInfo? = silentAuthInfo
            vkAuthResult = null
            silentAuthInfo = null
            if (authResult != null) {
                vkConnectAuthLogger.logAuthStart(authResult, startFlow)
                loginWithVkConnect(authResult.accessToken, authResult.uid.toString())
            } else if (silentInfo != null) {
                vkConnectAuthLogger.logSilentAuthStart(silentInfo, startFlow)
                silentLoginWithVkConnect(silentInfo.token, silentInfo.uuid)
            }
        }
    }

    override fun onViewReady() {
        // The flag is false only after a Sber ID login has started. In that case the loading state
        // set by onSberbankDeeplink is left as it is. The flag is then reset, so the next view
        // start restores the buttons.
        if (isFirstViewAttach) {
            view?.setAuthButtonsEnabled(true)
            view?.showLoading(false)
        }
        isFirstViewAttach = true
        with(authInteractor.getSocialAuthState()) {
            view?.setVkConnectVisible(isVkConnectEnabled)
            view?.setSberIdVisible(isSberIdEnabled)
            view?.setSocialAuthVisible(isSocialAuthEnabled)
        }
        with(view) {
            this?.let {
                // The stored phone is shown formatted, and the flag is looked up from the
                // unformatted value.
                val formattedPhone = currentAuthData.phone
                it.setPhone(PhoneUtils.formatPhone(formattedPhone))
                it.setCountryFlag(resourceUtils.getCountryFlag(formattedPhone))
            }
        }
        // Skipped once phoneHintProcessed is true, including after a restore from saved state.
        if (!phoneHintProcessed) {
            requestPhoneHint()
        }
    }

    private fun loginWithVkConnect(vkAccessToken: String, vkUid: String) {
        // The buttons stay disabled and loading stays visible until SocialAuthObserver handles the
        // result.
        view?.setAuthButtonsEnabled(false)
        view?.showLoading(true)
        // The field keeps the subscription so onDestroy can reach it.
        vkAuthDisposable =
                RxUtils.withMinDuration(authInteractor.authWithVkConnect(vkAccessToken, vkUid), 1000)
                    .r(this::addDisposable)
                    .R(appScheduler.io())
                    .F(appScheduler.main())
                    .S(SocialAuthObserver(AuthProvider.VK_CONNECT))
    }

    /**
     * Uses the same observer provider, VK_CONNECT, as the full login, so both paths log and track
     * under one provider.
     */
    private fun silentLoginWithVkConnect(vkAccessToken: String, vkUid: String) {
        view?.setAuthButtonsEnabled(false)
        view?.showLoading(true)
        vkSilentAuthDisposable =
                RxUtils.withMinDuration(authInteractor.authSilentWithVkConnect(vkAccessToken, vkUid), 1000)
                    .r(this::addDisposable)
                    .R(appScheduler.io())
                    .F(appScheduler.main())
                    .S(SocialAuthObserver(AuthProvider.VK_CONNECT))
    }

    /**
     * Gets a phone hint PendingIntent from credentialsManager off the main thread and shows it on
     * the main thread. The flag is set when the subscription starts, so a failed request is only
     * logged and is not retried on a later onViewReady.
     */
    private fun requestPhoneHint() {
        phoneHintDisposable.g()
        phoneHintDisposable =
                credentialsManager.phoneHintIntent()
                    .R(appScheduler.io())
                    .F(appScheduler.main())
                    .r {
                        addDisposable(it)
                        phoneHintProcessed = true
                    }
                    .P(
                        Consumer<PendingIntent> { intent ->
                            Timber.d("Phone hint intent is received")
                            // 100 is the request code of the phone hint result
                            view?.showPhoneHint(intent, 100)
                        },
                        Timber::e
                    )
    }

    /**
     * The view starts the SDK flow. Its result comes back through the callback built in init.
     */
    override fun onVkLoginClick() {
        vkConnectAuthLogger.logLoginClick(startFlow)
        analytics.trackSocialLoginClick("vk", "first_screen")
        view?.startVkAuth()
    }

    /**
     * SDK errors are only logged, and the screen state does not change.
     */
    override fun onVkAuthError(error: Throwable) {
        vkConnectAuthLogger.logSdkError(startFlow, error)
    }

    override fun onOfferClick() {
        view?.openWebPage("https://taxi.example/oferta",
            resourceUtils.getString(R.string.public_offer))
    }

    /**
     * Returns to the screen that OpenScreenCommand identifies, while goBack simply exits.
     */
    override fun onBackClick() {
        router.backTo(OpenScreenCommand())
    }

    /**
     * Fetches Sber ID configs, builds the auth URI from them off the main thread, stores the
     * configs and opens the URI. The buttons stay disabled until the deeplink, a cancel or the
     * config error re-enables them.
     */
    override fun loginWithSberbank() {
        analytics.trackSberbankLoginClick()
        view?.setAuthButtonsEnabled(false)
        sberbankAuthLogger.logLoginClick(startFlow)
        analytics.trackSocialLoginClick("sber", "first_screen")
        sberbankConfigDisposable =
                authInteractor.getSberbankAuthConfigs()
                    .E { sberbankAuthConfigs ->
                        val sberBankDeepLink =
                            sberbankUtils.buildAuthUri(sberbankAuthConfigs)
                        // The Pair carries the configs together with the URI, so the success
                        // handler can store one and open the other.
                        Pair(sberbankAuthConfigs, sberBankDeepLink)
                    }
                    .R(appScheduler.io())
                    .F(appScheduler.main())
                    .r(this::addDisposable)
                    .P(
                        { (sberbankAuthConfigs, sberbankIntentData) ->
                            with(view) {
                                if (this != null) {
                                    // The configs are stored before the URI opens, so the
                                    // returning deeplink has them to check against.
                                    sberbankAuthConfigsWithPkce =
                                            sberbankAuthConfigs
                                    sberbankAuthLogger.logAuthUriOpened(sberbankIntentData, sberbankAuthConfigs, startFlow)
                                    openSberbankAuth(sberbankIntentData)
                                }
                            }
                        },
                        {
                            // A config failure counts as a failed SBER_ID auth, shows the generic
                            // error and re-enables the buttons.
                            Timber.e(it)
                            sberbankAuthLogger.logConfigsError(it, startFlow)
                            analytics.trackSocialAuthResult(false, AuthProvider.SBER_ID)
                            with(view) {
                                if (this != null) {
                                    showAuthErrorMessage()
                                    setAuthButtonsEnabled(true)
                                }
                            }
                        })
    }

    override fun goBack() {
        router.exit()
    }

    override fun onSberbankDeeplink(sberbankDeeplinkData: String?) {
        Timber.d("Receive sberbank authorization deeplink")
        // Inside this block, this is the stored configs. They are logged with the deeplink and
        // then cleared at once, so a second deeplink for the same attempt fails the null check.
        with(sberbankAuthConfigsWithPkce) {
            sberbankAuthLogger.logDeeplink(sberbankDeeplinkData, this, startFlow)
            sberbankAuthConfigsWithPkce = null
            // Fails when no attempt is pending or the deeplink data is null or blank.
            if (this == null || sberbankDeeplinkData == null || sberbankDeeplinkData.isBlank()) {
                analytics.trackSocialAuthResult(false, AuthProvider.SBER_ID)
                showAuthErrorMessage()
                view?.setAuthButtonsEnabled(true)
                return
            }

            val authorizationResult: SberbankAuthorizationResult? =
                sberbankUtils.parseAuthorizationResult(sberbankDeeplinkData)
            // A deeplink that sberbankUtils cannot parse fails the same way as missing data.
            if (authorizationResult == null) {
                analytics.trackSocialAuthResult(false, AuthProvider.SBER_ID)
                showAuthErrorMessage()
                view?.setAuthButtonsEnabled(true)
                return
            }
            // Clearing the flag keeps the next onViewReady, when the screen comes back from the
            // external flow, from hiding the loading state.
            isFirstViewAttach = false
            view?.setAuthButtonsEnabled(false)
            view?.showLoading(true)
            // Because this refers to the configs here, addDisposable needs the qualified
            // this@PhoneStartPresenterImpl.
            sberbankAuthDisposable =
                    RxUtils.withMinDuration(authInteractor.authWithSberbank(authorizationResult, this), 1000)
                        .r(this@PhoneStartPresenterImpl::addDisposable)
                        .R(appScheduler.io())
                        .F(appScheduler.main())
                        .S(SocialAuthObserver(AuthProvider.SBER_ID))
        }
    }

    /**
     * Forgets the pending attempt, so a later deeplink is rejected, and re-enables the buttons.
     */
    override fun onSberbankCanceled() {
        Timber.d("SberbankId authorization was canceled")
        sberbankAuthLogger.logAuthCanceled(sberbankAuthConfigsWithPkce, startFlow)
        sberbankAuthConfigsWithPkce = null
        view?.setAuthButtonsEnabled(true)
    }

    /**
     * Earlier hint and send subscriptions are handled before a new send starts. On success,
     * navigation uses currentAuthData rather than the phone argument. The only caller sets both to
     * the same value.
     */
    private fun sendPhoneNumber(phone: String, isAutoSending: Boolean) {
        phoneHintDisposable.g()
        sendPhoneDisposable.g()
        sendPhoneDisposable =
                authInteractor.sendPhone(phone, null)
                    .Q(appScheduler.io())
                    .F(appScheduler.main())
                    .w(this::addDisposable)
                    .O(
                        {
                            router.navigateTo(IncompleteAuthCommand(currentAuthData))
                            analytics.trackPhoneSent(true, AuthProvider.MAIN, isAutoSending)
                        },
                        {
                            Timber.e(it)
                            analytics.trackPhoneSent(false, AuthProvider.MAIN, isAutoSending)
                            showAuthErrorMessage()
                        }
                    )
    }

    /**
     * A null credential or blank id is ignored. Otherwise the normalized number is stored, shown
     * and sent automatically, and analytics records it with isAutoSending true.
     */
    override fun onCredentialReceived(credential: Credential?) {
        if (credential != null && (!credential.id.isBlank())) {
            currentAuthData.phone =
                    PhoneUtils.normalizePhone(credential.id)
            view?.setPhone(currentAuthData.phone)
            sendPhoneNumber(currentAuthData.phone, true)
        }
    }

    /**
     * Covers each of the six subscription fields.
     */
    override fun onDestroy() {
        phoneHintDisposable.g()
        sendPhoneDisposable.g()
        sberbankConfigDisposable.g()
        sberbankAuthDisposable.g()
        vkAuthDisposable.g()
        vkSilentAuthDisposable.g()
    }

    /**
     * Shared by the VK Connect and Sber ID logins. authProvider chooses the logger, and the error
     * branches use it for analytics.
     */
    private inner class SocialAuthObserver(private val authProvider: AuthProvider) :
            DisposableSingleObserver<SocialAuthData>() {

        override fun onSuccess(socialAuthData: SocialAuthData) {
            when (authProvider) {
                AuthProvider.VK_CONNECT -> vkConnectAuthLogger.logAuthSuccess(startFlow)
                AuthProvider.SBER_ID -> sberbankAuthLogger.logAuthSuccess(startFlow)
                else -> {}
            }
            // Success analytics uses the provider reported in socialAuthData, not the provider
            // this observer was built with.
            analytics.trackSocialAuthResult(true, socialAuthData.authProvider)
            view?.showAuthSuccess(socialAuthData.authProvider)
            picasso.load(socialAuthData.avatarUrl).e()
            // Hands the result to the base presenter before the loading state is hidden.
            applySocialAuthResult(socialAuthData)
            view?.showLoading(false)
        }

        override fun onError(error: Throwable) {
            // There are three outcomes: incomplete credentials go to the incomplete-auth screen,
            // any other incomplete auth goes to the error screen, and any other error shows a
            // message on this screen.
            if (error is IncompleteSocialAuthException) {
                val socialAuthData = error.authData
                picasso.load(socialAuthData.avatarUrl).e()
                if (socialAuthData is IncompleteCredentialsAuth) {
                    when (authProvider) {
                        AuthProvider.VK_CONNECT -> vkConnectAuthLogger.logIncompleteAuth(startFlow)
                        AuthProvider.SBER_ID -> sberbankAuthLogger.logIncompleteAuth(startFlow)
                        else -> {}
                    }
                    // A new CurrentAuthData is built from the social account's phone. The phone
                    // typed on this screen is not used here.
                    val phone: String = socialAuthData.phone
                    router.navigateTo(IncompleteAuthCommand(CurrentAuthData(phone), socialAuthData))
                } else {
                    when (authProvider) {
                        AuthProvider.VK_CONNECT -> vkConnectAuthLogger.logAuthDenied(startFlow)
                        AuthProvider.SBER_ID -> sberbankAuthLogger.logAuthDenied(startFlow)
                        else -> {}
                    }
                    router.navigateTo(AuthErrorCommand(socialAuthData))
                }
            } else {
                when (authProvider) {
                    AuthProvider.VK_CONNECT -> vkConnectAuthLogger.logAuthError(error, startFlow)
                    AuthProvider.SBER_ID -> sberbankAuthLogger.logAuthError(error, startFlow)
                    else -> {}
                }
                analytics.trackSocialAuthResult(false, authProvider)
                // Only Sber ID errors pass their message to the error display. VK errors pass
                // null.
                showAuthErrorMessage(
                    if (authProvider == AuthProvider.SBER_ID) error.message else null)
            }
            // Every error branch ends by restoring the buttons and hiding loading.
            view?.setAuthButtonsEnabled(true)
            view?.showLoading(false)
        }
    }

    companion object {

        /**
         * Passed to every VK and Sber ID logger call made by this presenter.
         */
        private val startFlow = AuthFlowType.NEW_FLOW_START
    }
}
