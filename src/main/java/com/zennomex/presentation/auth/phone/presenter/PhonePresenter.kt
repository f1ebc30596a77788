package com.zennomex.presentation.auth.phone.presenter

import com.google.android.gms.auth.api.credentials.Credential
import ru.pelraro.auth.sdk.AuthError as MailAuthError
import ru.pelraro.auth.sdk.AuthResult as MailAuthResult

/**
 * Contract between the phone entry view and its presenter. Callbacks come from the view on the
 * main thread; the auth results coming back from Mail ID, Sber ID and the credential picker are
 * delivered here as well.
 */
interface PhonePresenter {
    /**
     * Called when View is started
     */
    fun onViewStarted()

    /**
     * Called when continue is clicked
     */
    fun onContinueClicked()

    /**
     * Called when phone is accepted
     */
    fun onEnterClicked()

    /**
     * Called when back is pressed
     */
    fun onBackPressed()

    /**
     * Called when public offer is clicked
     */
    fun onPublicOfferClicked()

    /**
     * Clears the entered phone and hides the keyboard
     */
    fun onResetState()

    /**
     * Called when authorize via sber id button is clicked
     */
    fun onSberbankAuthClicked()

    /**
     * Called when deeplink for handling sber autorization result received
     * @param deeplinkUri filled deeplink uri
     */
    fun onSberbankDeeplinkReceived(deeplinkUri: String?)

    /**
     * Called if sberbank auth screen closed without success
     */
    fun onSberbankAuthCanceled()

    /**
     * Called when phone text is changed
     * @param phoneText changed phone text
     */
    fun onPhoneTextChanged(phoneText: String)

    /**
     * Called when credential received
     */
    fun onCredentialReceived(credential: Credential?)

    /**
     * Requests credentials from the credentials manager
     */
    fun onCredentialsRequested()

    /**
     * Called when mail auth is successful
     */
    fun onMailAuthSuccess(success: MailAuthResult)

    /**
     * Called when error occurred during mail auth
     */
    fun onMailAuthError(error: MailAuthError)

    /**
     * Called to clear all disposables
     */
    fun disposeAll()

}
