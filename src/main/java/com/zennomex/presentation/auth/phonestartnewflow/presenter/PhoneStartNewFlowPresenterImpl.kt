/*
 * Presenter for the phone-entry login screen: it shows the current phone, offers a one-time phone
 * hint, and runs two alternative sign-ins, Sberbank ID and mail ID. A phone chosen from the hint
 * is normalized and sent at once, and success navigates to CodeScreen. For Sberbank,
 * startSberbankAuth stores the fetched configs and launches an external intent;
 * onSberbankDeeplinkReceived or onSberbankAuthCanceled then consumes them. Both social flows
 * report through AuthResultObserver, which sends incomplete results to AddPhoneScreen. Each Rx
 * chain's disposable is held in a field and registered with addDisposable, and onViewDestroyed
 * disposes all five fields.
 */
package com.zennomex.presentation.auth.phonestartnewflow.presenter

import android.net.Uri
import com.zennomex.R
import com.zennomex.abtesting.ABTest
import com.zennomex.core.util.AppScheduler
import app.core.resources.ResourceProvider
import com.zennomex.core.utils.RxUtils
import auth.AuthInteractor
import com.zennomex.domain.auth.AuthProvider
import com.zennomex.domain.auth.IncompleteSocialAuthException
import com.zennomex.domain.auth.SocialAuthData
import com.zennomex.domain.auth.SocialAuthResult
import com.zennomex.domain.entity.sberbank.SberbankAuthConfigsWithPkce
import com.zennomex.domain.notification.NotificationInteractor
import errorlog.ErrorLogger
import com.zennomex.experiments.ABTestUtils
import com.zennomex.feature.credentials.CredentialsManager
import com.zennomex.logger.Analytics
import com.zennomex.logging.EventLogger
import com.zennomex.logging.model.LogEvent
import com.github.terrakok.cicerone.Router
import com.zennomex.phone.PhoneUtils
import com.zennomex.presentation.MainScreen
import com.zennomex.presentation.auth.BaseAuthPresenter
import com.zennomex.presentation.auth.CurrentAuthData
import com.zennomex.presentation.auth.addphone.AddPhoneScreen
import com.zennomex.presentation.auth.code.CodeScreen
import com.zennomex.presentation.auth.phonestartnewflow.view.PhoneStartNewFlowView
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
 * Eleven constructor parameters are kept as properties. socialAuthDataHolder,
 * appNotificationInteractor, appNotificationBuilder and appUtils go only to BaseAuthPresenter, and
 * resourceUtils goes to both. smsRetrieverClient is used only in init. view, addDisposable,
 * showLoginError and onSocialAuthResult come from the base class.
 */
class PhoneStartNewFlowPresenterImpl(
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
) : BaseAuthPresenter<PhoneStartNewFlowView>(
    socialAuthDataHolder,
    appNotificationInteractor,
    appNotificationBuilder,
    appUtils,
    resourceUtils
), PhoneStartNewFlowPresenter {

    @State
    var currentAuthData = CurrentAuthData("7")

    /**
     * Set in doOnSubscribe of the hint request, before any intent arrives, so even a failed hint
     * request is not repeated by later onViewReady calls.
     */
    @State
    var phoneHintProcessed = false

    /**
     * Non-null only between a successful startSberbankAuth and the next deeplink or cancel. Both
     * of those clear it, so each started flow accepts at most one deeplink.
     */
    @State
    var sberbankAuthConfigsWithPkce: SberbankAuthConfigsWithPkce? = null

    init {
        // Started once per presenter instance. Success and failure are only logged, and nothing
        // else in this class reads a retrieved SMS.
        smsRetrieverClient.startSmsRetriever().run {
            addOnSuccessListener {
                Timber.d("SMS RETRIEVER: init success")
            }
            addOnFailureListener { e ->
                Timber.d("SMS RETRIEVER: init fail")
                Timber.e(e)
            }
        }
    }

    /**
     * Each field starts as an already disposed instance, so the dispose() calls in
     * requestPhoneHint, sendPhoneNumber and onViewDestroyed are valid before any request has run.
     */
    private var hintDisposable = Disposables.disposed()
    private var sendPhoneDisposable = Disposables.disposed()
    private var sberbankAuthDisposable = Disposables.disposed()
    private var sberbankAuthFlowDisposable = Disposables.disposed()
    private var mailAuthDisposable = Disposables.disposed()

    // Cleared while a social auth request runs, so the next onViewReady keeps the current progress state
    private var idle = true

    override fun onViewReady() {
        // While idle, progress is shown and input is disabled before anything else. After a social
        // request has cleared idle, this step is skipped for one call and idle is then reset.
        if (idle) {
            view?.setProgressVisible(true)
            view?.setInputEnabled(false)
        }

        idle = true

        val shouldShowMailButton = ABTestUtils.isMailIdEnabled(abTest)
        // Sberbank needs both its A/B flag and sberbankUtils.isAvailable(), while mail needs only
        // its flag. With both false, all three views are hidden and the short mail text is set.
        val shouldShowSberbankButton = ABTestUtils.isSberbankIdEnabled(abTest) && sberbankUtils.isAvailable()
        view?.run {
            // With only one of the two buttons available, only that button is visible and the
            // divider shows only when mail is on. The mail label switches to the long text only
            // when mail is the sole option.
            if (shouldShowMailButton || shouldShowSberbankButton) {
                if (shouldShowMailButton && shouldShowSberbankButton) {
                    setMailButtonVisible(true)
                    setDividerVisible(true)
                    setSberbankButtonVisible(true)
                    setMailButtonText(resourceUtils.getString(R.string.mail_id))
                } else {
                    if (shouldShowMailButton) {
                        setMailButtonVisible(true)
                        setDividerVisible(true)
                        setSberbankButtonVisible(false)
                        setMailButtonText(resourceUtils.getString(R.string.enter_via_mail_id))
                    }
                    if (shouldShowSberbankButton) {
                        setMailButtonVisible(false)
                        setDividerVisible(false)
                        setSberbankButtonVisible(true)
                        setMailButtonText(resourceUtils.getString(R.string.mail_id))
                    }
                }

            } else {
                setMailButtonVisible(false)
                setDividerVisible(false)
                setSberbankButtonVisible(false)
                setMailButtonText(resourceUtils.getString(R.string.mail_id))
            }
        }

        // The formatted phone is what is displayed, while the description is computed from the raw
        // stored phone.
        view?.run {
            val phone = currentAuthData.phone
            setPhoneNumber(PhoneUtils.format(phone))
            setPhoneNumberDescription(resourceUtils.getPhoneDescription(phone))
        }

        if (!phoneHintProcessed) {
            requestPhoneHint()
        }
    }

    /**
     * Any earlier hint request is disposed first. The intent is fetched on the io scheduler and
     * handed to the view on ui with request code 100. Errors are only logged, and because the flag
     * was already set, the hint is not retried.
     */
    private fun requestPhoneHint() {
        hintDisposable.dispose()
        hintDisposable = credentialsManager.phoneHintIntent()
            .subscribeOn(appScheduler.io())
            .observeOn(appScheduler.ui())
            .doOnSubscribe {
                addDisposable(it)
                phoneHintProcessed = true
            }
            .subscribe({
                Timber.d("Phone hint intent is received")
                view?.startPhoneHint(it, 100)
            }, {
                Timber.e(it)
            })
    }

    override fun onBackClicked() {
        router.back()
    }

    override fun onPublicOfferClicked() {
        view?.showPublicOffer("https://rideservice.example/oferta", resourceUtils.getString(R.string.public_offer))
    }

    /**
     * No phone request is made here. The view is told to show code entry, with progress hidden and
     * dismissed.
     */
    override fun onLoginClicked() {
        analytics.trackLoginClick()

        view?.run {
            setProgressVisible(false)
            showEnterCode()
            dismissProgress()
        }
    }

    /**
     * The config fetch and buildUri both run on io. The configs are stored and the intent started
     * only if a view is attached when the result arrives. With no view, nothing is stored, so a
     * later deeplink fails its null check.
     */
    override fun startSberbankAuth() {
        analytics.trackLoginClick()

        view?.setProgressVisible(false)
        sberbankAuthDisposable = authInteractor.getSberbankAuthConfigs()
            .map {
                val redirectUri = sberbankUtils.buildUri(it)
                Pair(it, redirectUri)
            }
            .subscribeOn(appScheduler.io())
            .observeOn(appScheduler.ui())
            .doOnSubscribe {
                addDisposable(it)
            }
            .subscribe({ (sberbankAuthConfigsWithPkce, redirectUri) ->
                view?.run {
                    this@PhoneStartNewFlowPresenterImpl.sberbankAuthConfigsWithPkce = sberbankAuthConfigsWithPkce

                    logSberbankAuthStart(redirectUri, sberbankAuthConfigsWithPkce)

                    startSberbankAuthIntent(redirectUri)
                }
            }, {
                // On failure, the error is reported to analytics, the login error is shown and
                // progress is made visible again.
                Timber.e(it)
                analytics.sendAuthResult(false, AuthProvider.SBER_ID)
                view?.let {
                    showLoginError()
                    it.setProgressVisible(true)
                }
            })
    }

    override fun onSberbankDeeplinkReceived(deeplink: String?) {
        Timber.d("Receive sberbank authorization deeplink ${withoutQuery(deeplink)}")

        // Copied to a local and the field cleared before any check, so every outcome consumes the
        // stored configs. A duplicate deeplink therefore finds null and fails.
        val sberbankAuthConfigsWithPkce = this.sberbankAuthConfigsWithPkce

        logSberbankDeeplinkReceived(deeplink, sberbankAuthConfigsWithPkce)

        this.sberbankAuthConfigsWithPkce = null

        // This is the first of two failure exits: no stored configs or a blank deeplink. The
        // second is a deeplink that sberbankUtils.parse cannot turn into a result. Both report
        // failure, show the login error and restore progress visibility.
        if (sberbankAuthConfigsWithPkce == null || deeplink.isNullOrBlank()) {
            analytics.sendAuthResult(false, AuthProvider.SBER_ID)
            showLoginError()
            view?.setProgressVisible(true)
            return
        }

        val authResult = sberbankUtils.parse(deeplink)
        if (authResult == null) {
            analytics.sendAuthResult(false, AuthProvider.SBER_ID)
            showLoginError()
            view?.setProgressVisible(true)
            return
        }

        // Clearing idle makes the next onViewReady leave the progress and input state set here.
        idle = false

        view?.setProgressVisible(false)
        view?.setInputEnabled(true)

        // The exchange result goes to AuthResultObserver tagged SBER_ID, which handles success,
        // incomplete data and failure.
        sberbankAuthFlowDisposable = RxUtils.withDelay(
            authInteractor.authWithSberbank(authResult, sberbankAuthConfigsWithPkce),
            1000L
        )
            .doOnSubscribe {
                addDisposable(it)
            }
            .subscribeOn(appScheduler.io())
            .observeOn(appScheduler.ui())
            .subscribeWith(AuthResultObserver(AuthProvider.SBER_ID))
    }

    override fun onSberbankAuthCanceled() {
        Timber.d("SberbankId authorization was canceled")

        // The cancel event is logged with the stored code challenge, which is null if no flow was
        // started. Clearing the field makes a late deeplink fail.
        val sberbankAuthConfigsWithPkce = this.sberbankAuthConfigsWithPkce

        logSberbankAuthCanceled(sberbankAuthConfigsWithPkce)

        this.sberbankAuthConfigsWithPkce = null

        view?.setProgressVisible(true)
    }

    override fun onNextClicked() {
        router.newRootScreen(MainScreen())
    }

    /**
     * Only the stored object is replaced. The view shows the new phone on the next onViewReady.
     */
    override fun updateCurrentAuthData(currentAuthData: CurrentAuthData) {
        this.currentAuthData = currentAuthData
    }

    override fun onCredentialRetrieved(credential: Credential?) {
        // Null credentials and blank ids are ignored. Otherwise the normalized phone is shown
        // unformatted, tracked as a phone hint, and sent at once as an automatic login.
        if (credential != null && credential.id.isNotBlank()) {
            currentAuthData.phone = PhoneUtils.normalize(credential.id)
            view?.setPhoneNumber(currentAuthData.phone)
            analytics.trackPhoneHint(currentAuthData.phone, "phone_hint")
            sendPhoneNumber(currentAuthData.phone, true)
        }
    }

    override fun onCredentialsRequestCancelled() {
        credentialsManager.cancelRequest()
    }

    private fun sendPhoneNumber(phoneNumber: String, isAutoLogin: Boolean) {
        // Cancelling the hint and any earlier send keeps at most one send request running.
        hintDisposable.dispose()
        sendPhoneDisposable.dispose()

        sendPhoneDisposable = authInteractor
            .sendPhoneNumber(phoneNumber, null)
            .subscribeOn(appScheduler.io())
            .observeOn(appScheduler.ui())
            .doOnSubscribe {
                addDisposable(it)
            }
            .subscribe({
                // currentAuthData already holds the phone, because onCredentialRetrieved set it
                // before calling this method. isAutoLogin is forwarded to analytics for both
                // outcomes.
                router.navigateTo(CodeScreen(currentAuthData))
                analytics.sendAuthResult(true, AuthProvider.MAIN, isAutoLogin)
            }, {
                Timber.e(it)
                analytics.sendAuthResult(false, AuthProvider.MAIN, isAutoLogin)
                showLoginError()
            })
    }

    /**
     * Only result.authCode is sent for the exchange. Progress and input are set as in the Sberbank
     * path, and idle is cleared for the same reason.
     */
    override fun onMailAuthSuccess(result: AuthResult) {
        idle = false

        view?.setProgressVisible(false)
        view?.setInputEnabled(true)

        mailAuthDisposable = RxUtils.withDelay(authInteractor.authWithMail(result.authCode), 1000L)
            .doOnSubscribe {
                addDisposable(it)
            }
            .subscribeOn(appScheduler.io())
            .observeOn(appScheduler.ui())
            .subscribeWith(AuthResultObserver(AuthProvider.MAIL_ID))
    }

    override fun onMailAuthError(error: AuthError) {
        view?.setProgressVisible(true)
        // USER_CANCELLED and ACCESS_DENIED only restore progress visibility. Every other error is
        // reported, logged with its reason and shown as a login error.
        when (error) {
            AuthError.USER_CANCELLED, AuthError.ACCESS_DENIED -> {
                // do nothing
            }
            else -> {
                analytics.sendAuthResult(false, AuthProvider.MAIL_ID)
                errorLogger.log("Failed to login with mail id: reason: ${error.reason}")
                showLoginError()
            }
        }
    }

    /**
     * The start, cancel and deeplink events all carry the PKCE code challenge, so entries from one
     * flow share that value. The cancel and deeplink events may log it as null.
     */
    private fun logSberbankAuthStart(redirectUri: Uri, sberbankAuthConfigsWithPkce: SberbankAuthConfigsWithPkce) {
        val attrs = hashMapOf(
            "redirect_uri" to redirectUri.toString(),
            "code_challenge" to sberbankAuthConfigsWithPkce.sberbankPkce.codeChallenge
        )
        logger.log("sberbank_auth_start", LogEvent.LogTarget.APP, attrs, LogEvent.LogLevel.INFO)
    }

    private fun logSberbankAuthCanceled(sberbankAuthConfigsWithPkce: SberbankAuthConfigsWithPkce?) {
        val attrs = hashMapOf(
            "code_challenge" to sberbankAuthConfigsWithPkce?.sberbankPkce?.codeChallenge
        )
        logger.log("sberbank_auth_canceled", LogEvent.LogTarget.APP, attrs, LogEvent.LogLevel.INFO)
    }

    private fun logSberbankDeeplinkReceived(deeplink: String?, sberbankAuthConfigsWithPkce: SberbankAuthConfigsWithPkce?) {
        val attrs = hashMapOf(
            "deeplink_url" to withoutQuery(deeplink),
            "code_challenge" to sberbankAuthConfigsWithPkce?.sberbankPkce?.codeChallenge
        )
        logger.log("sberbank_auth_deeplink_received", LogEvent.LogTarget.APP, attrs, LogEvent.LogLevel.INFO)
    }

    /**
     * Drops the query and fragment from the deeplink, keeping its scheme, host and path, so
     * parameters never reach the logs. A null deeplink stays null.
     */
    private fun withoutQuery(deeplink: String?): String? =
        deeplink?.let { Uri.parse(it).buildUpon().clearQuery().fragment(null).build().toString() }

    /**
     * Disposes all five request fields. The same subscriptions were also handed to addDisposable.
     */
    override fun onViewDestroyed() {
        hintDisposable.dispose()
        sendPhoneDisposable.dispose()
        sberbankAuthDisposable.dispose()
        sberbankAuthFlowDisposable.dispose()
        mailAuthDisposable.dispose()
    }

    /**
     * Shared by the Sberbank and mail flows. authProvider is used only for failure analytics,
     * while success uses the provider carried in the result.
     */
    private inner class AuthResultObserver(private val authProvider: AuthProvider) :
        DisposableSingleObserver<SocialAuthResult>() {

        override fun onSuccess(socialAuthResult: SocialAuthResult) {
            onSocialAuthSuccess(socialAuthResult)
        }

        override fun onError(throwable: Throwable) {
            // An IncompleteSocialAuthException carries incompleteAuthData. Its photo is prefetched
            // into Picasso and the user is sent to AddPhoneScreen with that data, with no failure
            // analytics or error message.
            if (throwable is IncompleteSocialAuthException) {
                val authData = throwable.incompleteAuthData
                picasso.load(authData.photoUrl).fetch()
                router.navigateTo(AddPhoneScreen(authData))
            } else {
                analytics.sendAuthResult(false, authProvider)
                showLoginError()
            }
            // Both error branches restore progress visibility and disable input, reversing the
            // state set before the request.
            view?.setProgressVisible(true)
            view?.setInputEnabled(false)
        }

        /**
         * Success is reported with the result's own provider and the photo is prefetched. The
         * result is then cast to SocialAuthData for the base class's onSocialAuthResult, and input
         * is disabled afterwards.
         */
        fun onSocialAuthSuccess(socialAuthData: SocialAuthResult) {
            analytics.sendAuthResult(true, socialAuthData.authProvider)
            view?.setAuthProvider(socialAuthData.authProvider)
            picasso.load(socialAuthData.photoUrl).fetch()
            onSocialAuthResult(socialAuthData as SocialAuthData)
            view?.setInputEnabled(false)
        }
    }
}
