/*
 * Runs the confirmation-code step of phone sign-in: it keeps the phone and template given to
 * setPhone, tracks the typed code, verifies it through the auth interactor and counts down until
 * another code may be requested. The countdown lives in secondsForResendCode and
 * resendCodeExpireTimestamp. The start and stop timer methods write them, and updateResendState
 * turns them into the resend button's text and enabled state. SMS text from an optional listener
 * is parsed into a code and sent through onSmsCodeParsed. The callAllowed flag makes close and
 * change-number taps do nothing while a verification request runs. setPhone must run before any
 * member that reads currentPhoneTemplate, because reading that lateinit property earlier throws.
 */
package com.zennomex.presentation.auth.code

import com.github.terrakok.cicerone.Router
import com.zennomex.logger.Analytics
import prefs.AppPrefs
import screens.CaptchaScreen
import screens.PhoneScreen
import sms.AuthSmsListener
import view.CodeView
import status.ResultCode
import errors.ErrorCode
import authorization.AuthInteractor
import regions.RegionsInteractor
import injection.AppComponentHolder
import login.LoginInteractor
import logging.Logger
import app.phone.PhoneFormatter
import timeformat.TimeFormatter
import country.CountryCodes
import ticker.tickerFlow
import com.zennomex.R
import com.zennomex.designsystem.button.ButtonComponent.ButtonState
import com.zennomex.presentation.auth.BaseAuthPresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import moxy.InjectViewState
import moxy.presenterScope
import bitmap.BitmapUtils
import tgf.core.utils.phone.PhoneTemplateEntity
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.max
import kotlin.time.DurationUnit
import kotlin.time.toDuration

@InjectViewState
class CodePresenter : BaseAuthPresenter<CodeView>() {

    @Inject
    lateinit var appPrefs: AppPrefs

    @Inject
    lateinit var router: Router

    @Inject
    lateinit var analytics: Analytics

    @Inject
    lateinit var loginInteractor: LoginInteractor

    @Inject
    lateinit var authInteractor: AuthInteractor

    @Inject
    lateinit var regionsInteractor: RegionsInteractor

    @Inject
    lateinit var bitmapUtils: BitmapUtils

    init {
        AppComponentHolder.appComponent().inject(this)
    }

    private lateinit var currentPhoneTemplate: PhoneTemplateEntity
    private var code: String? = null
    private var resendCodeStarted: Boolean = false
    /**
     * Seconds left before a resend is allowed; zero (RESEND_TIMER_DEFAULT_VALUE) means the resend
     * button may be enabled.
     */
    private var secondsForResendCode: Long = 0
    /**
     * Wall-clock milliseconds at which the countdown ends; zero means no countdown has been
     * started since the last reset.
     */
    private var resendCodeExpireTimestamp: Long = 0
    private var resendTimerJob: Job? = null
    private var verifyPhoneJob: Job? = null
    private var phoneVerified: Boolean = false
    private var phone = ""
    /**
     * Cleared for the duration of a verification request and set again when it finishes.
     */
    private var callAllowed = true

    private fun showCallRequestedMessage() {
        viewState.showMessage(resources().getString(R.string.auth_call_request_send_message))
    }

    private fun onSmsReceived(smsMessage: String) {
        val code = parseCodeFromSms(smsMessage)
        // The parsed digits are masked, so the log only shows whether parsing succeeded.
        Logger.debug("SMS RETRIEVER: Parsed code digits from sms: ${if (code != null) "***" else null}")
        code?.let {
            viewState.hideKeyboard()
            viewState.setCode(it, true)
            onSmsCodeParsed()
        }
    }

    // Takes the digits before the first space of the first line, otherwise the digits after its last space.
    private fun parseCodeFromSms(message: String?): String? {
        if (!message.isNullOrEmpty()) {
            try {
                // Only the first line is read. For "1234 is your code" the first token gives
                // "1234". For "Your code: 5678" the first token has no digits, so the text after
                // the last space gives "5678". A line with no space returns null.
                val line = message.split("\n").getOrNull(0) ?: return null
                val space = line.indexOf(' ')
                if (space != -1) {
                    val code = line.substring(0, space)
                        .filter { c -> Character.isDigit(c) }
                    if (code.isNotEmpty()) {
                        return code
                    }
                }
                val lastIndexOf = line.lastIndexOf(' ')
                if (lastIndexOf != -1) {
                    // The substring starts at the space itself; the digit filter drops it.
                    val code = line
                        .substring(lastIndexOf, line.length)
                        .filter { c -> Character.isDigit(c) }
                    if (code.isNotEmpty()) {
                        return code
                    }
                }
            } catch (t: Throwable) {
                return null
            }
        }
        return null
    }

    private fun resendCode() {
        Logger.debug("Resend code")

        presenterScope.launch(Dispatchers.Main) {
            if (phone.isBlank()) {
                showError()
                return@launch
            }
            val result = authInteractor.requestCode(
                phone,
                BaseAuthPresenter.language(),
                true
            )

            // On success the request time is saved and the delay is read back to start a fresh
            // countdown.
            if (result.isSuccess()) {
                loginInteractor.saveCodeRequestTime(phone)
                val timeout = loginInteractor.getResendDelay(phone)

                startResendCodeTimer(timeout)
                viewState.hideCodeNotReceivedDialog()
                val captcha = result.captcha()
                // When the response carries a captcha, its image is written to a file and the
                // captcha screen is opened instead of raising the keyboard.
                if (captcha != null) {
                    val file = bitmapUtils.saveToFile(captcha.image(), "Acv432g0gkls4")
                    router.navigateTo(
                        CaptchaScreen(
                            phone,
                            currentPhoneTemplate,
                            captcha,
                            file
                        )
                    )
                } else {
                    viewState.showKeyboard()
                }

                val cityId = result.cityId()
                val cityType = result.service()
                // The region is updated only when both the city id and the service are present.
                if (cityId != null && cityType != null) {
                    regionsInteractor.updateRegion(cityId, cityType)
                }
            } else {
                Logger.error("Resend code error")
                showError()
                // Without a connection the countdown is reset to zero so the resend button becomes
                // enabled again; otherwise the dialog closes and any countdown keeps running.
                if (connectivity().isConnected().not()) {
                    stopResendCodeTimer()
                } else {
                    viewState?.hideCodeNotReceivedDialog()
                }
            }
        }
    }

    private fun startResendCodeTimer(initDelay: Long) {
        Logger.debug("Start resend code timer with initDelay=$initDelay")
        // For example, initDelay 60 at 1,000,000 ms gives an expiry of 1,060,000 ms.
        resendCodeExpireTimestamp = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(initDelay)
        secondsForResendCode = initDelay
        resendCodeStarted = true

        // The previous ticker is cancelled so two jobs never write the countdown at once.
        resendTimerJob?.cancel()

        resendTimerJob = presenterScope.tickerFlow(
            1.toDuration(DurationUnit.SECONDS),
            secondsForResendCode.toDuration(DurationUnit.SECONDS)
        )
            .onEach {
                // Each tick recomputes the remaining time from the wall clock rather than
                // decrementing, so late ticks do not drift. For example, 59,400 ms left truncates
                // to 59 seconds, and a negative value is clamped to zero.
                val currentTimeSeconds = TimeUnit.MILLISECONDS.toSeconds(
                    resendCodeExpireTimestamp - System.currentTimeMillis()
                )
                secondsForResendCode = max(0L, currentTimeSeconds)
                updateResendState()
            }
            .catch {
                // If the ticker flow fails, the countdown is reset, which leaves the resend button
                // enabled.
                stopResendCodeTimer()
                updateResendState()
            }
            .launchIn(presenterScope)
    }

    private fun stopResendCodeTimer() {
        Logger.debug("Stop resend code timer")
        resendTimerJob?.cancel()
        // Zeroing the seconds is what lets updateResendState enable the button.
        secondsForResendCode = RESEND_TIMER_DEFAULT_VALUE
        resendCodeExpireTimestamp = RESEND_TIMER_DEFAULT_VALUE
        resendCodeStarted = false
        updateResendState()
    }

    private fun restoreResendTimer() {
        val timeLeft = loginInteractor.getRemainingResendDelay(phone)
        // A countdown is restarted only when the interactor reports time still remaining.
        if (timeLeft > 0) {
            startResendCodeTimer(timeLeft)
        }
    }

    fun onBackClick() {
        router.exit()
    }

    fun onChangeNumberClick() {
        if (this.callAllowed) {
            analytics.logClick(
                "code_not_received",
                "change_number"
            )
            router.replaceScreen(PhoneScreen(null, null))
        }
    }

    fun onCodeChanged(code: String) {
        this.code = code
        // The send button is disabled while the code is empty.
        viewState.setSendButtonState(
            if (code.isNullOrEmpty()) {
                ButtonState.DISABLED
            } else {
                ButtonState.DEFAULT
            }
        )
    }

    fun onCodeNotReceivedClick() {
        // The dialog receives the phone in both display and raw formats built from the current
        // template.
        viewState.showCodeNotReceivedDialog(
            PhoneFormatter.formatDisplayPhone(phone, currentPhoneTemplate),
            PhoneFormatter.formatRawPhone(phone, currentPhoneTemplate)
        )
        analytics.logScreenShown("code_not_received")
    }

    fun onCodeNotReceivedClose() {
        analytics.logClick(
            "code_not_received",
            "close"
        )
    }

    fun onCloseClick() {
        if (callAllowed) {
            router.exit()
        }
    }

    fun onRequestPhoneCallButtonClick() {
        Logger.debug("Resend code")
        analytics.logClick(
            "code_not_received",
            "request_call"
        )
        // The phone is captured before launching, and a blank phone shows an error without any
        // request.
        val requestPhone = phone
        if (requestPhone.isBlank()) {
            showError()
            return
        }
        presenterScope.launch(Dispatchers.Main) {
            val result = authInteractor.requestCall(requestPhone, BaseAuthPresenter.language())
            val resultError = result.error()
            // The blacklist check comes first, so a blocked user sees the blocked dialog even if
            // the status would match OK. The dialog is hidden after every outcome.
            when {
                resultError?.code() == ErrorCode.USER_IN_BLACK_LIST -> viewState.showUserBlockedDialog()
                result.status() == ResultCode.OK -> showCallRequestedMessage()
                else -> showError()
            }
            viewState.hideCodeNotReceivedDialog()
        }
    }

    fun onResendCodeClick() {
        resendCode()
        analytics.logClick(
            "code_not_received",
            "resend_code"
        )
    }

    fun onPause() {
    }

    fun onStop() {
    }

    fun onSmsCodeParsed() {
        sendCode()
    }

    fun setPhone(phone: String, phoneTemplateEntity: PhoneTemplateEntity) {
        this.phone = phone
        this.currentPhoneTemplate = phoneTemplateEntity
    }

    /**
     * Resets the code field, starts observing SMS in presenterScope, and then reconciles the
     * countdown with the stored expiry.
     */
    fun startSmsListening(authSmsListener: AuthSmsListener?) {
        viewState.setCodeLength(appPrefs.getCodeLength())
        viewState.setDescription(resources().getFormattedString(R.string.auth_not_entered_code, PhoneFormatter.formatWithPrefix(CountryCodes.defaultPrefix(), phone)))
        viewState.setCode("", true)
        viewState.showKeyboard()
        authSmsListener?.observeSms()?.onEach(::onSmsReceived)?.launchIn(presenterScope)
        Logger.debug("Start: resendCodeStarted=$resendCodeStarted, secondsForResendCode=$secondsForResendCode, resendCodeExpireTimestamp=$resendCodeExpireTimestamp")
        val currentTime = System.currentTimeMillis()

        // A countdown whose expiry has already passed is stopped. Otherwise the remaining seconds
        // are recomputed, for example 30,500 ms ahead gives 30 s, and the ticker restarts. With no
        // expiry set, it restarts from the current seconds value.
        if (resendCodeStarted && currentTime >= resendCodeExpireTimestamp) {
            stopResendCodeTimer()
        } else {
            if (resendCodeExpireTimestamp > 0) {
                secondsForResendCode =
                    TimeUnit.MILLISECONDS.toSeconds(resendCodeExpireTimestamp - currentTime)
            }
            startResendCodeTimer(secondsForResendCode)
        }
        if (phoneVerified) {
            viewState.showPhoneVerified()
        }
    }

    private fun sendCode() {
        // An empty or missing code is ignored, and a blank phone shows an error instead of
        // verifying.
        if (code.isNullOrEmpty()) {
            return
        }
        Logger.debug("Send code.")
        if (phone.isBlank()) {
            showError()
        } else {
            verifyPhoneNumber(phone, code!!)
        }
    }

    private fun updateResendState(forceEnabled: Boolean = true) {
        // The button is enabled only at zero seconds with forceEnabled true. For example, 42
        // seconds gives disabled with the formatted time as text, and zero seconds gives enabled
        // with empty text. Passing false disables it even at zero.
        val buttonEnabled = secondsForResendCode == RESEND_TIMER_DEFAULT_VALUE && forceEnabled
        var buttonText = ""
        if (buttonEnabled.not()) {
            buttonText = TimeFormatter.formatSeconds(secondsForResendCode)
        }
        viewState.setResendCodeState(buttonText, buttonEnabled)
    }

    private fun verifyPhoneNumber(phone: String, code: String) {
        Logger.debug("Verify phone number: phone=$phone, code=***")
        // Verification start is logged before the guard, and a call while a verification job is
        // active returns without starting another.
        analytics.logCodeVerificationStarted()
        if (verifyPhoneJob?.isActive == true) {
            return
        }

        verifyPhoneJob = presenterScope.launch(Dispatchers.Main) {
            // Before the request the UI is locked: loading button, resend disabled, previous error
            // cleared, input disabled, and close or change-number blocked.
            viewState.setSendButtonState(ButtonState.LOADING)
            updateResendState(false)
            viewState.showCodeError(null)
            viewState.setCodeInputEnabled(false)

            callAllowed = false

            val result = authInteractor.verifyCode(
                phone,
                code
            )

            val verifyResultError = result.error()
            if (result.isSuccess()) {
                // A successful verification stops the countdown and clears the stored request time
                // for this phone.
                phoneVerified = true
                resendTimerJob?.cancel()
                loginInteractor.clearCodeRequestTime(this@CodePresenter.phone)
                viewState.showPhoneVerified()
            } else if (verifyResultError?.code() == ErrorCode.USER_IN_BLACK_LIST) {
                viewState.showUserBlockedDialog()
                viewState.hideKeyboard()
            } else {
                // A non-empty server message is preferred; otherwise the generic incorrect-code
                // text is shown under the input.
                val verifyCodeMessage = verifyResultError?.message()?.takeIf(String::isNotEmpty)
                if (verifyCodeMessage != null) {
                    showErrorMessage(verifyCodeMessage)
                } else {
                    viewState.showCodeError(
                        resources().getString(R.string.auth_incorrect_code_error)
                    )
                }
                viewState.hideKeyboard()
            }
            analytics.logCodeVerificationResult(result.isSuccess())

            // These restores run after every outcome. The keyboard returns only when the phone is
            // still unverified.
            callAllowed = true

            if (phoneVerified.not()) {
                viewState.showKeyboard()
            }
            viewState.setCodeInputEnabled(true)
            viewState.setSendButtonState(
                if (this@CodePresenter.code.isNullOrEmpty()) {
                    ButtonState.DISABLED
                } else {
                    ButtonState.DEFAULT
                }
            )
            updateResendState()
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // The full delay is shown with no expiry set, so the button is disabled with that text
        // unless the delay is zero. restoreResendTimer then starts a live countdown only if time
        // remains.
        secondsForResendCode = loginInteractor.getResendDelay(phone)
        resendCodeExpireTimestamp = 0
        resendCodeStarted = false
        updateResendState()

        restoreResendTimer()
        viewState.setSendButtonState(ButtonState.DISABLED)
    }

    companion object {
        /**
         * Shared zero value for both the seconds and the expiry timestamp when no countdown is
         * active.
         */
        private const val RESEND_TIMER_DEFAULT_VALUE = 0L
    }
}
