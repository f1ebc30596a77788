/*
 * Drives the referral code screen by holding ReferralCodeState and posting one-off ReferralEffect
 * events through singleEvents. Each edit goes to onCodeChange, which submits the code either at
 * once when it reaches a known length or after a pause in typing. linkParent then sends the code
 * to PiramideInteractor with the content disabled and maps the result to error text, an in-app
 * notification and an effect. setCodeLength decides which submission mode onCodeChange uses.
 */
package com.zennomex.presentation.auth.referral

import app.core.resources.ResourceProvider
import app.referral.ReferralCodeState
import app.inappnotification.factory.AppNotificationFactory
import com.zennomex.R
import com.zennomex.core.ui.mvvm.BaseViewModel
import app.android.extensions.isInactive
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import payment.errors.ApiErrorCode
import payment.errors.PromoError
import payment.errors.PromoErrorType
import promo.interactor.PiramideInteractor
import text.format.ApiErrorMessages
import tgf.feature.inappnotification.AppNotificationController

class ReferralCodeViewModel constructor(
    private val piramideInteractor: PiramideInteractor,
    private val resourceUtils: ResourceProvider,
    private val appNotificationBuilder: AppNotificationFactory,
    private val appNotificationController: AppNotificationController,
    private val apiErrorUtils: ApiErrorMessages
) : BaseViewModel<ReferralCodeState>() {

    /**
     * Zero means the length is unknown, so onCodeChange falls back to debounced submission;
     * setCodeLength changes it.
     */
    private var codeLength: Int = 0
    /**
     * Pending debounced submission; replaced on each qualifying edit so only the last pause fires.
     */
    private var codeChangeJob: Job? = null
    private var linkParentJob: Job? = null
    /**
     * Last text seen; the debounced job reads it when it fires, not the value captured at launch.
     */
    private var currentCode: String = ""

    /**
     * Starts with no code, no error and the content enabled.
     */
    override fun createState() =
        ReferralCodeState(
            codeLength = 0,
            codeText = "",
            errorText = null,
            isContentEnabled = true
        )

    fun onBackClicked() {
        singleEvents.post(ReferralEffect.ReferralEffectIdle)
    }

    fun onCloseClicked() {
        singleEvents.post(ReferralEffect.ReferralEffectIdle)
    }

    fun onCodeChange(code: String) {
        // Repeats of the same text are ignored, so they neither restart the debounce nor submit
        // twice.
        if (currentCode != code) {
            currentCode = code

            setState(requireState().copy(codeText = code, errorText = null))

            // With codeLength 6, typing "123456" submits at once; a seventh character does not
            // match and submits nothing.
            if (codeLength > 0) {
                if (code.length == codeLength) {
                    linkParent(currentCode)
                }
            } else {
                // Code length is unknown: submit once input has paused for 3 seconds
                if (code.length >= 4) {
                    codeChangeJob?.cancel()
                    codeChangeJob = launch {
                        delay(3000)
                        linkParent(currentCode)
                    }
                }
            }

        }
    }

    fun onResendClicked() {
        singleEvents.post(ReferralEffect.ReferralEffectIdle)
    }

    fun onHelpClicked() {
        singleEvents.post(ReferralEffect.ReferralEffectClosed)
    }

    /**
     * Also copies the length into state; a positive value switches onCodeChange to exact-length
     * submission.
     */
    fun setCodeLength(length: Int) {
        codeLength = length
        setState(requireState().copy(codeLength = length))
    }

    private fun linkParent(code: String) {
        // A new request starts only when isInactive holds for the previous job; otherwise the call
        // is dropped.
        if (linkParentJob.isInactive) {
            linkParentJob = launch {
                // Blocks input while the request runs; each of the three outcome branches below
                // sets isContentEnabled back to true.
                setState(requireState().copy(errorText = null, isContentEnabled = false))

                val response = piramideInteractor.linkReferralCode(code)

                if (!response.isOk) {
                    val error = response.error
                    // Network-related errors show no inline error text; the message goes to a
                    // notification, falling back to the default text when no specific message
                    // exists.
                    if (error != null && error.isNetworkRelated()) {
                        setState(requireState().copy(errorText = null, isContentEnabled = true))
                        val text = apiErrorUtils.getMessageForApiError(error) ?: apiErrorUtils.getDefaultMessage()
                        appNotificationController.showNotification(appNotificationBuilder.createError(title = text))
                    } else {
                        // This error type is also shown only as a notification, so errorText stays
                        // null.
                        val errorText = if (error?.type == ApiErrorCode.ONLY_FOR_NEW_CLIENTS) {
                            val text = apiErrorUtils.getMessageForApiError(error) ?: apiErrorUtils.getDefaultMessage()
                            appNotificationController.showNotification(appNotificationBuilder.createError(title = text))
                            null
                        } else {
                            (error as? PromoError)?.run {
                                when (subWhat) {
                                    PromoErrorType.NOT_FOUND -> {
                                        resourceUtils.getString(R.string.authorization_referral_code_wrong_code)
                                    }
                                    else -> {
                                        resourceUtils.getString(R.string.authorization_referral_code_wrong_code)
                                    }
                                }
                            } ?: resourceUtils.getString(R.string.authorization_referral_code_wrong_code)
                        }
                        setState(requireState().copy(errorText = errorText, isContentEnabled = true))
                    }
                    // Posted after every failed response, whatever the error type.
                    singleEvents.post(ReferralEffect.ReferralEffectClosed)
                } else {
                    setState(requireState().copy(errorText = null, isContentEnabled = true))
                    // On success, Loading is posted, and Idle follows 500 ms later.
                    singleEvents.post(ReferralEffect.ReferralEffectLoading)
                    delay(500)
                    singleEvents.post(ReferralEffect.ReferralEffectIdle)
                }
            }
        }
    }
}
