/*
 * Drives the add-phone step of sign-in: it shows a greeting and the social profile, offers a
 * phone-number hint, checks typed input and sends the phone before navigating on.
 * setSocialAuthData must be called before start or any send, since socialAuthData is lateinit and
 * both read it. The hint is requested only while phoneHintProcessed is false, and that flag
 * survives recreation together with currentAuthData through @State. The hint and send
 * subscriptions are each replaced by disposing the previous one, are also tracked by the base
 * presenter, and are disposed in onStop.
 */
package com.zennomex.presentation.auth.addphone.presenter

import android.app.PendingIntent
import com.zennomex.R
import com.zennomex.utils.AppUtils
import com.zennomex.core.util.AppScheduler
import com.zennomex.core.util.PhoneUtils
import app.core.resources.ResourceProvider
import com.github.terrakok.cicerone.Router
import rx.subscribeCompletable
import rx.subscribeSingle
import com.zennomex.data.social.SocialAuthDataHolder
import com.zennomex.designsystem.button.ButtonComponent.ButtonState.DEFAULT
import com.zennomex.designsystem.button.ButtonComponent.ButtonState.DISABLED
import com.zennomex.designsystem.button.ButtonComponent.ButtonState.LOADING
import com.zennomex.domain.auth.AuthData
import auth.AuthInteractor
import com.zennomex.domain.auth.SocialProfile
import com.zennomex.logger.Analytics
import com.zennomex.platform.credentials.CredentialsManager
import app.inappnotification.factory.AppNotificationFactory as AppNotificationBuilder
import com.zennomex.platform.notifications.app.domain.AppNotificationInteractor
import com.zennomex.presentation.auth.AuthBasePresenter
import com.zennomex.presentation.auth.CurrentAuthData
import com.zennomex.presentation.auth.navigation.IncompleteAuthCommand
import com.zennomex.presentation.auth.phone.view.AddPhoneView
import com.evernote.android.state.State
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import timber.log.Timber

class AddPhonePresenterImpl(
    private val credentialsManager: CredentialsManager,
    private val authInteractor: AuthInteractor,
    private val resourceUtils: ResourceProvider,
    private val router: Router,
    private val analytics: Analytics,
    private val appScheduler: AppScheduler,
    socialAuthDataHolder: SocialAuthDataHolder,
    appNotificationInteractor: AppNotificationInteractor,
    appNotificationBuilder: AppNotificationBuilder,
    appUtils: AppUtils,
    smsRetrieverClient: SmsRetrieverClient
) : AuthBasePresenter<AddPhoneView>(
    socialAuthDataHolder,
    appNotificationInteractor,
    appNotificationBuilder,
    appUtils,
    resourceUtils
), AddPhonePresenter {

    init {
        // Start listening for an incoming SMS with the confirmation code
        smsRetrieverClient.startSmsRetriever()
    }

    /**
     * The state saver stores this under the key CurrentAuthData, and onPhoneTextChanged and
     * onCredentialRetrieved overwrite its phone in place.
     */
    @State
    var currentAuthData = CurrentAuthData("7")

    @State
    var phoneHintProcessed: Boolean = false

    /**
     * Both subscriptions start as already-disposed placeholders, so the first dispose before a new
     * subscription does nothing.
     */
    private var phoneHintDisposable: Disposable = Disposables.disposed()
    private var sendPhoneDisposable: Disposable = Disposables.disposed()

    private lateinit var socialAuthData: AuthData

    /**
     * A null or blank first name gives the plain greeting; otherwise the name is formatted into
     * hello_username.
     */
    private fun getGreeting(socialAuthData: SocialProfile): String {
        return if (socialAuthData.firstName.isNullOrBlank()) {
            resourceUtils.getString(R.string.hello)
        } else {
            resourceUtils.getString(R.string.hello_username, socialAuthData.firstName)
        }
    }

    private fun requestPhoneHint() {
        phoneHintDisposable.dispose()
        phoneHintDisposable = credentialsManager.phoneHint
            .subscribeOn(appScheduler.io())
            .observeOn(appScheduler.ui())
            .doOnSubscribe { disposable: Disposable ->
                trackDisposable(disposable)
                // Set on subscription rather than on result, so even a failed hint request counts
                // as processed, and start or restoreView will not issue it again.
                phoneHintProcessed = true
            }
            .subscribeSingle(
                { hintIntent: PendingIntent ->
                    Timber.d("Phone hint intent is received")
                    view?.showPhoneHint(hintIntent, 100)
                },
                Timber::e
            )
        trackDisposable(phoneHintDisposable)
    }

    private fun sendPhone(phone: String, withPhoneHint: Boolean) {
        // A pending hint request is cancelled so no hint arrives while the phone is being sent,
        // and any earlier send is dropped so that only one is in flight.
        phoneHintDisposable.dispose()
        sendPhoneDisposable.dispose()
        // The button shows LOADING and input is disabled for the duration of the request; the
        // success path sets the button to DISABLED before navigating.
        view?.setButtonState(LOADING)
        view?.setInputEnabled(false)
        sendPhoneDisposable = authInteractor.sendPhone(phone, socialAuthData.socialToken)
            .subscribeOn(appScheduler.io())
            .observeOn(appScheduler.ui())
            .doOnComplete { view?.setButtonState(DISABLED) }
            .subscribeCompletable(
                {
                    view?.setButtonState(DISABLED)
                    // Navigation carries both currentAuthData and socialAuthData on to the next
                    // step.
                    router.executeCommand(IncompleteAuthCommand(currentAuthData, socialAuthData))
                    analytics.trackPhoneSent(
                        isSuccess = true,
                        socialAuthInfo = socialAuthData.socialAuthInfo,
                        withPhoneHint = withPhoneHint
                    )
                },
                { error: Throwable ->
                    Timber.e(error)
                    // Failures are logged and reported to analytics with isSuccess false before
                    // showError runs.
                    analytics.trackPhoneSent(
                        isSuccess = false,
                        socialAuthInfo = socialAuthData.socialAuthInfo,
                        withPhoneHint = withPhoneHint
                    )
                    showError()
                }
            )
        trackDisposable(sendPhoneDisposable)
    }

    private fun bindSocialAuthData(socialAuthData: AuthData) {
        // Returns without doing anything when no view is attached.
        val view: AddPhoneView = view ?: return
        view.setTitle(getGreeting(socialAuthData))
        // An empty or null last name shows only the first name through the fallback; otherwise
        // both names go to the view, last name first.
        if (socialAuthData.lastName.isNullOrEmpty()) {
            view.showSocialNameFallback(socialAuthData.firstName)
        } else {
            view.showSocialName(socialAuthData.lastName, socialAuthData.firstName)
        }
        // The social icon is shown only when socialAuthInfo carries an error code, and that code
        // is passed to the view.
        if (this.socialAuthData.socialAuthInfo.errorCode == null) {
            view.setSocialIconVisible(false)
        } else {
            view.showSocialIcon(this.socialAuthData.socialAuthInfo.errorCode!!)
            view.setSocialIconVisible(true)
        }
    }

    override fun goBack() {
        router.back()
    }

    /**
     * Re-applies the saved phone after recreation: formatted text, description subtitle, and a
     * DEFAULT button only when the validator accepts the phone. It then asks for the hint or goes
     * straight to manual input, the same choice start makes.
     */
    override fun restoreView() {
        view?.let {
            val phone = currentAuthData.phone
            it.setPhoneText(PhoneUtils.format(phone), true)
            it.setSubtitle(resourceUtils.getPhoneDescription(phone))
            it.setButtonState(if (PhoneUtils.validator.isValid(phone)) DEFAULT else DISABLED)
        }
        if (!phoneHintProcessed) {
            requestPhoneHint()
        } else {
            view?.showPhoneInput()
        }
    }

    override fun start() {
        // The button stays DISABLED until onPhoneTextChanged or restoreView finds a valid phone.
        view?.setButtonState(DISABLED)
        bindSocialAuthData(socialAuthData)

        if (!phoneHintProcessed) {
            requestPhoneHint()
        } else {
            view?.showPhoneInput()
        }
    }

    /**
     * Cancels both requests but leaves phoneHintProcessed as it is, so a hint request stopped here
     * is not issued again on the next start.
     */
    override fun onStop() {
        phoneHintDisposable.dispose()
        sendPhoneDisposable.dispose()
    }

    override fun onCredentialRetrieved(credential: Credential?) {
        // A null credential, a null id or a blank id all fall through to manual phone input.
        val phone = credential?.id?.takeIf { it.isNotBlank() }
        if (phone != null) {
            // The hinted number is normalized, shown and sent at once with withPhoneHint true,
            // without waiting for the Continue button.
            currentAuthData.phone = PhoneUtils.normalize(phone)
            view?.setPhoneText(currentAuthData.phone, true)
            sendPhone(currentAuthData.phone, withPhoneHint = true)
        } else {
            view?.showPhoneInput()
        }
    }

    override fun setSocialAuthData(socialAuthData: AuthData) {
        this.socialAuthData = socialAuthData
    }

    override fun onPhoneTextChanged(phoneText: String) {
        // The raw text is stored as typed, and the mask, button state and subtitle are all worked
        // out from it again on each change.
        currentAuthData.phone = phoneText
        view?.let {
            it.setPhoneMask(PhoneUtils.validator.mask(phoneText))
            it.setButtonState(
                if (PhoneUtils.validator.isValid(currentAuthData.phone)) DEFAULT else DISABLED
            )
            it.setSubtitle(resourceUtils.getPhoneDescription(phoneText))
        }
    }

    override fun onContinueClicked() {
        analytics.trackContinueClicked()
        // Sends the current phone text with withPhoneHint false, so analytics can tell manual
        // entry apart from a hinted number.
        sendPhone(currentAuthData.phone, withPhoneHint = false)
    }
}
