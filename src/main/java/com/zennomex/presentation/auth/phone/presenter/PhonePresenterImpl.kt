/*
 * Runs the phone sign-in screen by turning view callbacks into authInteractor requests, then
 * either navigating on or calling onAuthFailed. In the phone path, the number typed or picked from
 * a hint is kept in currentAuthData, and a successful sendPhone opens CodeScreen. Two external
 * sign-ins, sberbank (fetch configs, open a URI, wait for a deeplink) and mail (auth code), both
 * end in SocialAuthObserver. The @State fields are saved and restored by the generated StateSaver.
 * Each async chain is held in its own Disposable and also passed to addDisposable, and disposeAll
 * cancels the five held ones.
 */
package com.zennomex.presentation.auth.phone.presenter

import android.net.Uri
import com.zennomex.R
import com.zennomex.experiments.AbTestFlags
import com.zennomex.abtesting.ABTest
import com.zennomex.core.util.AppScheduler
import app.core.resources.ResourceProvider
import com.zennomex.core.utils.RxUtils
import auth.AuthInteractor
import com.zennomex.domain.auth.AuthProvider
import com.zennomex.domain.auth.IncompleteSocialAuthException
import com.zennomex.domain.auth.SocialAuthSuccess
import com.zennomex.domain.entity.sberbank.SberbankAuthConfigsWithPkce
import com.zennomex.domain.notification.NotificationInteractor
import errorlog.ErrorLogger
import com.zennomex.feature.credentials.CredentialsManager
import com.zennomex.format.PhoneUtils
import com.github.terrakok.cicerone.Router
import com.zennomex.utils.AppUtils
import com.zennomex.utils.SberbankUtils
import com.zennomex.logger.Analytics
import com.zennomex.logging.EventLogger
import com.zennomex.logging.entity.LogParams
import com.zennomex.presentation.common.AppNotificationProvider
import com.zennomex.presentation.common.SocialAuthDataHolder
import com.zennomex.presentation.auth.BaseAuthPresenter
import com.zennomex.presentation.auth.CurrentAuthData
import com.zennomex.presentation.auth.addphone.AddPhoneScreen
import com.zennomex.presentation.auth.code.CodeScreen
import com.zennomex.presentation.auth.phone.view.PhoneView
import com.evernote.android.state.State
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import com.squareup.picasso.Picasso
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import ru.pelraro.auth.sdk.AuthError as MailAuthError
import ru.pelraro.auth.sdk.AuthResult as MailAuthResult

/**
 * Presenter for phone view
 */
class PhonePresenterImpl(
            private val credentialsManager: CredentialsManager,
            private val authInteractor: AuthInteractor,
            private val resourceUtils: ResourceProvider,
            private val appScheduler: AppScheduler,
            private val router: Router,
            private val picasso: Picasso,
            private val errorLogger: ErrorLogger,
            private val analytics: Analytics,
            private val sberbankUtils: SberbankUtils,
            private val abTest: ABTest,
            private val logger: EventLogger,
            socialAuthDataHolder: SocialAuthDataHolder,
            appNotificationInteractor: NotificationInteractor,
            appNotificationBuilder: AppNotificationProvider,
            appUtils: AppUtils,
            smsRetrieverClient: SmsRetrieverClient
) : BaseAuthPresenter<PhoneView>(
            socialAuthDataHolder,
            appNotificationInteractor,
            appNotificationBuilder,
            appUtils,
            resourceUtils
),
    PhonePresenter {

    /**
     * Set to true as soon as the hint request is subscribed, so onViewStarted asks for a phone
     * hint at most once per saved state and shows manual entry after that.
     */
    @State
    internal var phoneHintProcessed = false

    /**
     * Bridges the gap between opening the auth URI and the deeplink or cancel callback; both
     * callbacks read it and then null it, and it is saved so it survives recreation while the user
     * is in the external app.
     */
    @State
    internal var sberbankAuthConfigsWithPkce: SberbankAuthConfigsWithPkce? = null

    /**
     * Each disposable starts already disposed, so dispose() before the first subscription is a
     * harmless no-op and needs no null check.
     */
    private var phoneHintDisposable: Disposable = Disposables.disposed()
    private var sendPhoneDisposable: Disposable = Disposables.disposed()
    private var sberbankAuthDisposable = Disposables.disposed()
    private var sberbankDeeplinkDisposable = Disposables.disposed()
    private var mailAuthDisposable = Disposables.disposed()

    /**
     * False while a social sign-in request runs, so one onViewStarted keeps the progress state
     * instead of re-enabling input; onViewStarted then resets it to true.
     */
    private var phoneEnabled : Boolean = true

    /**
     * Starts the SMS retriever when the presenter is built; success and failure are only logged
     * and never block the phone flow.
     */
    init {
        smsRetrieverClient.startSmsRetriever()
                .addOnSuccessListener { Timber.d("SMS RETRIEVER: init success") }
                .addOnFailureListener { e: Exception ->
                    Timber.d("SMS RETRIEVER: init fail")
                    Timber.e(e)
                }
    }

    /**
     * The same mutable instance is updated by onPhoneTextChanged and onCredentialReceived and is
     * handed to CodeScreen after a successful send.
     */
    @State
    internal var currentAuthData = CurrentAuthData("7")

    override fun onViewStarted() {
        if (phoneEnabled) {
            view?.setInteractionEnabled(true)
            view?.setProgressVisible(false)
        }
        phoneEnabled = true

        //Logic to render mail id button
        val mailEnabled: Boolean = AbTestFlags.isMailIdEnabled(abTest)

        //Logic to render sberbank button
        val sberbankEnabled = AbTestFlags.isSberbankIdEnabled(abTest) && sberbankUtils.isSberbankIdAvailable()

        // The four branches cover every flag combination: neither shows no buttons; both shows
        // both with mail available; mail only shows mail as not available with the
        // enter_via_mail_id label; sberbank only hides mail but marks it available.
        view?.apply {
            if (!mailEnabled && !sberbankEnabled) {
                //Render nothing
                setSberbankVisible(false)
                setMailVisible(false)
                setMailAvailable(false)
                setMailLabel(resourceUtils.getString(R.string.mail_id))
            } else if (mailEnabled && sberbankEnabled) {
                setSberbankVisible(true)
                setMailVisible(true)
                setMailAvailable(true)
                setMailLabel(resourceUtils.getString(R.string.mail_id))
            } else if (mailEnabled) {
                setSberbankVisible(false)
                setMailVisible(true)
                setMailAvailable(false)
                setMailLabel(resourceUtils.getString(R.string.enter_via_mail_id))
            } else if (sberbankEnabled) {
                setSberbankVisible(true)
                setMailVisible(false)
                setMailAvailable(true)
                setMailLabel(resourceUtils.getString(R.string.mail_id))
            }
        }

        view?.apply {
            // Re-renders the stored number, which may have been restored from state, and enables
            // Continue only when PhoneUtils.isValid accepts it.
            setPhoneText(PhoneUtils.format(currentAuthData.phone), true)
            setContinueEnabled(PhoneUtils.isValid(currentAuthData.phone))
        }
        if (!phoneHintProcessed) {
            requestPhoneHint()
        } else {
            view?.showEnterPhone()
        }
    }

    /**
     * Cancels any earlier hint request. The flag is set in doOnSubscribe, before any result
     * arrives, so a failed request (only logged) is not retried on the next start.
     */
    private fun requestPhoneHint() {
        phoneHintDisposable.dispose()
        phoneHintDisposable = credentialsManager.phoneHintIntent()
                .subscribeOn(appScheduler.io())
                .observeOn(appScheduler.ui())
                .doOnSubscribe { disposable ->
                    addDisposable(disposable)
                    phoneHintProcessed = true
                }
                .subscribe({
                    Timber.d("Phone hint intent is received")
                    view?.startIntent(it, 100)
                }, Timber::e)
    }

    /**
     * Sends without a validity check; Continue's enabled state, set from PhoneUtils.isValid, is
     * the only gate on this path.
     */
    override fun onContinueClicked() {
        analytics.logAuthClick(currentAuthData.phone, "continue")
        analytics.logPhoneFlow()
        sendPhone(currentAuthData.phone, false)
    }

    /**
     * Keyboard submit; analytics are logged even when an invalid number is then silently ignored.
     */
    override fun onEnterClicked() {
        analytics.logAuthClick(currentAuthData.phone, "enter")
        analytics.logPhoneFlow()
        if(PhoneUtils.isValid(currentAuthData.phone))
            sendPhone(currentAuthData.phone, false)
    }

    override fun onBackPressed() {
        router.exit()
    }

    override fun onPublicOfferClicked() {
        view?.showPublicOffer("https://taxi-service.example/oferta", resourceUtils.getString(R.string.public_offer))
    }

    override fun onResetState() {
        analytics.logPhoneFlow()

        view?.apply {
            setInteractionEnabled(false)
            clearPhone()
            hideKeyboard()
        }
    }
    /**
     * Disables input, fetches configs and builds the auth URI off the main thread, then opens the
     * URI; on error it logs a failed SBER_ID auth and re-enables input.
     */
    override fun onSberbankAuthClicked() {
        analytics.logPhoneFlow()
        view?.setInteractionEnabled(false)
        sberbankAuthDisposable = authInteractor.getSberbankAuthConfigs()
            .map { pkce ->
                Pair(pkce, sberbankUtils.buildAuthUri(pkce))
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { disposable -> addDisposable(disposable) }
            .subscribe({pkceUriPair ->
                view?.apply {
                    // Must be stored before openUri, because onSberbankDeeplinkReceived later
                    // reads these configs to finish the exchange.
                    sberbankAuthConfigsWithPkce = pkceUriPair.first
                    logSberbankAuthStart(pkceUriPair.second, pkceUriPair.first)

                    openUri(pkceUriPair.second)
                }
            }, {error -> run {
                Timber.e(error)
                analytics.logAuth(false, AuthProvider.SBER_ID)
                view?.apply {
                    onAuthFailed()
                    view?.setInteractionEnabled(true)
                }
            }}
            )
    }

    /**
     * Takes and clears the stored configs first, so a second deeplink for the same attempt fails.
     * Success needs stored configs, a non-blank deeplink and a non-null parseResult; for example,
     * a deeplink arriving after onSberbankAuthCanceled finds null configs and takes the failure
     * branch.
     */
    override fun onSberbankDeeplinkReceived(deeplink: String?) {
        Timber.d("Receive sberbank authorization deeplink $deeplink")

        val codePkce = this.sberbankAuthConfigsWithPkce
        logSberbankDeeplinkReceived(deeplink, codePkce)
        this.sberbankAuthConfigsWithPkce = null
        if (codePkce != null && !deeplink.isNullOrBlank()) {
            val sberbankAuthData = sberbankUtils.parseResult(deeplink)
            if (sberbankAuthData != null) {
                // Marks a social request in flight so a view restart keeps the progress indicator
                // up.
                phoneEnabled = false
                view?.setInteractionEnabled(false)
                view?.setProgressVisible(true)
                // The auth request is wrapped in RxUtils.withDelay, and its outcome is handled by
                // SocialAuthObserver tagged SBER_ID for failure analytics.
                sberbankDeeplinkDisposable =
                    RxUtils.withDelay(authInteractor.authWithSberbank(sberbankAuthData, codePkce), 1000)
                    .doOnSubscribe { disposable -> addDisposable(disposable) }
                    .subscribeOn(appScheduler.io())
                    .observeOn(appScheduler.ui())
                    .subscribeWith(SocialAuthObserver(AuthProvider.SBER_ID))
            } else {
                analytics.logAuth(false, AuthProvider.SBER_ID)
                onAuthFailed()
                view?.setInteractionEnabled(true)
            }
        } else {
            analytics.logAuth(false, AuthProvider.SBER_ID)
            onAuthFailed()
            view?.setInteractionEnabled(true)
        }
    }

    /**
     * Logs whatever configs are held, which may be null, then clears them so a late deeplink is
     * treated as a failure.
     */
    override fun onSberbankAuthCanceled() {
        Timber.d("SberbankId authorization was canceled")
        logSberbankAuthCanceled(this.sberbankAuthConfigsWithPkce)
        this.sberbankAuthConfigsWithPkce = null
        view?.setInteractionEnabled(true)
    }

    /**
     * Stores the raw text. Once PhoneUtils.isFullLength holds, the max length is capped to the
     * formatted length so no extra digits fit; otherwise the cap falls back to 21.
     */
    override fun onPhoneTextChanged(phoneText: String) {
        currentAuthData.phone = phoneText
        view?.apply {
            setErrorVisible(false)
            if (PhoneUtils.isFullLength(phoneText)) {
                val maxLength = PhoneUtils.format(phoneText).length
                setMaxLength(maxLength)
            } else {
                setMaxLength(21)
            }
            setContinueEnabled(PhoneUtils.isValid(currentAuthData.phone))

        }

    }

    /**
     * A missing or blank credential id falls back to manual entry. Otherwise the normalized number
     * is shown and sent at once, with fromHint set to true.
     */
    override fun onCredentialReceived(credential: Credential?) {
        if (credential == null || credential.id.isBlank()) {
            view?.showEnterPhone()
            return
        }
        currentAuthData.phone = PhoneUtils.normalize(credential.id)
        view?.setPhoneText(currentAuthData.phone, true)

        analytics.logAuthClick(currentAuthData.phone, "phone_hint")

        analytics.logPhoneFlow()

        sendPhone(currentAuthData.phone, true)
    }

    override fun onCredentialsRequested() {
        credentialsManager.requestCredentials()
    }

    /**
     * Cancels a pending hint request so its intent cannot appear mid-flow, and cancels any earlier
     * send so only one request is active. doFinally clears the sending state on success, error or
     * dispose. On success it navigates with currentAuthData, not the phone argument.
     */
    private fun sendPhone(phone: String, fromHint: Boolean) {
        phoneHintDisposable.dispose()

        sendPhoneDisposable.dispose()

        view?.setSendingPhone(true)

        sendPhoneDisposable = authInteractor
                .sendPhone(phone, null)
                .subscribeOn(appScheduler.io())
                .observeOn(appScheduler.ui())
                .doOnSubscribe { addDisposable(it) }
                .doFinally { view?.setSendingPhone(false) }
                .subscribe({
                    router.navigateTo(CodeScreen(currentAuthData))
                    analytics.logAuth(true, AuthProvider.MAIN, fromHint)
                }) {
                    Timber.e(it)
                    analytics.logAuth(false, AuthProvider.MAIN, fromHint)
                    onAuthFailed()
                }
    }

    /**
     * Mirrors the sberbank deeplink path: it locks input, shows progress and exchanges the mail
     * auth code through SocialAuthObserver.
     */
    override fun onMailAuthSuccess(result: MailAuthResult) {
        phoneEnabled = false
        view?.setInteractionEnabled(false)
        view?.setProgressVisible(true)

        mailAuthDisposable =
        RxUtils.withDelay(authInteractor.authWithMail(result.authCode), 1000)
            .doOnSubscribe { disposable -> addDisposable(disposable) }
            .subscribeOn(appScheduler.io())
            .observeOn(appScheduler.ui())
            .subscribeWith(SocialAuthObserver(AuthProvider.MAIL_ID))
    }

    /**
     * Input is re-enabled for every outcome; USER_CANCELLED and ACCESS_DENIED end silently, and
     * any other error is logged to analytics and errorLogger with its reason before onAuthFailed.
     */
    override fun onMailAuthError(error: MailAuthError) {
        view?.setInteractionEnabled(true)
        when (error) {
            MailAuthError.USER_CANCELLED -> {}
            MailAuthError.ACCESS_DENIED -> {}
            else -> {
                analytics.logAuth(false, AuthProvider.MAIL_ID)
                errorLogger.log("Failed to login with mail id: reason: ${error.reason}")

                onAuthFailed()
            }
        }
    }

    private fun logSberbankAuthStart(authUri: Uri, codePkce: SberbankAuthConfigsWithPkce) {
        logger.log(
            name = "sberbank_auth_start",
            target = LogParams.Target.APP,
            payload = hashMapOf(
                "redirect_uri" to authUri.toString(),
                "code_challenge" to codePkce.sberbankPkce.codeChallenge
            ),
            level = LogParams.Level.INFO
        )
    }

    /**
     * Accepts null configs and then logs a null code_challenge value.
     */
    private fun logSberbankAuthCanceled(codePkce: SberbankAuthConfigsWithPkce?) {
        logger.log(
            name = "sberbank_auth_canceled",
            target = LogParams.Target.APP,
            payload = hashMapOf(
                "code_challenge" to codePkce?.sberbankPkce?.codeChallenge
            ),
            level = LogParams.Level.INFO
        )
    }

    private fun logSberbankDeeplinkReceived(deeplinkUri: String?, codePkce: SberbankAuthConfigsWithPkce?) {
        logger.log(
            name = "sberbank_auth_deeplink_received",
            target = LogParams.Target.APP,
            payload = hashMapOf(
                "deeplink_url" to deeplinkUri,
                "code_challenge" to codePkce?.sberbankPkce?.codeChallenge
            ),
            level = LogParams.Level.INFO
        )
    }

    /**
     * Cancels only the five held chains; disposables registered through addDisposable are not
     * touched here.
     */
    override fun disposeAll() {
        phoneHintDisposable.dispose()
        sendPhoneDisposable.dispose()
        sberbankAuthDisposable.dispose()
        sberbankDeeplinkDisposable.dispose()
        mailAuthDisposable.dispose()
    }

    /**
     * Shared result handler for both external sign-ins; authProvider is used only for failure
     * analytics, while success uses the provider reported in the result.
     */
    private inner class SocialAuthObserver(private val authProvider: AuthProvider) : DisposableObserver<SocialAuthSuccess>() {
        override fun onNext(socialAuthData: SocialAuthSuccess) {
            analytics.logAuth(true, socialAuthData.provider)
            view?.setProvider(socialAuthData.provider)

            // Prefetches the profile photo into Picasso's cache before the data is passed on.
            picasso.load(socialAuthData.photoUrl).fetch()

            handleSocialAuthData(socialAuthData)
            view?.setProgressVisible(false)
        }

        override fun onError(e: Throwable) {
            // An incomplete social auth is not counted as a failure: the partial data goes to
            // AddPhoneScreen to collect a phone number.
            if (e is IncompleteSocialAuthException) {
                val authData = e.authData

                picasso.load(authData.photoUrl).fetch()

                router.navigateTo(AddPhoneScreen(authData))
            } else {
                analytics.logAuth(false, authProvider)
                onAuthFailed()
            }
            // Both error branches restore input, whereas onNext hides progress but leaves input
            // disabled.
            view?.setInteractionEnabled(true)
            view?.setProgressVisible(false)
        }
    }
}
