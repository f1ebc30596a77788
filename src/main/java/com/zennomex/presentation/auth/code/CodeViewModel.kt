/*
 * Drives the confirmation-code step of phone sign-in. It keeps the phone, template, two-step mode
 * and expected code length, builds the screen state for that mode, and turns typed, SMS-parsed or
 * flash-call digits into a sign-in request. Every input path stores lastCode and goes through
 * trySignIn to verifyPhoneNumber, which calls the interactor and then posts one-shot effects or
 * navigates. A separate StateFlow carries the resend button's title, countdown subtitle and
 * enabled flag, refreshed by a one-second timer that re-reads the remaining delay from the
 * interactor. setPhoneParams must run before start, because start reads the lateinit template.
 */
package com.zennomex.presentation.auth.code

import android.app.Application
import android.content.Context
import analytics.AnalyticsService
import app.analytics.AppEventTracker
import app.auth.di.CodeHelperData
import app.auth.di.CodeInputData
import app.auth.di.CodeState
import app.auth.di.ResendCodeButtonState
import app.auth.AuthSettingsStore
import app.client2.ProfileSettings
import app.datetime.DateFormatUtils
import app.dialog.TextStreamSource
import payment.errors.ApiErrorCode
import app.android.extensions.isOneOf
import app.extensions.launchTimer
import app.feature.toggle.FeatureToggleStore
import app.featureflags2.FeatureFlagRegistry
import app.helpers.CredentialManagerUtils
import app.helpers.DeviceHelper
import app.inappnotification.factory.AppNotificationFactory
import logging.Logger
import app.navigation.ResultRouter
import payments.PhoneDiscounts
import app.phone2.PhoneFormatter
import app.core3.BitmapSaver as BitmapUtils
import app.core.resources.ResourceProvider
import auth.AuthInteractor
import com.zennomex.R
import com.zennomex.presentation.auth.BaseAuthViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import network.result.ResultStatus
import screens.AuthCaptchaScreen
import screens.AuthPhoneInputScreen
import screens.AuthReferralScreen
import text.format.ApiErrorMessages
import tgf.core.auth.domain.entity.TwoStepAuthMode
import tgf.core.utils.phone.PhoneTemplateEntity
import tgf.feature.inappnotification.AppNotificationController
import java.lang.ref.WeakReference
import kotlin.time.Duration.Companion.seconds

/**
 * Screen state lives in the base class and changes through createState, setState and requireState.
 * The notification and resource dependencies are only passed through to it.
 */
public class CodeViewModel(private val application: Application,
    private val router: ResultRouter,
    private val analytics: AppEventTracker,
    private val authInteractor: AuthInteractor,
    private val bitmapUtils: BitmapUtils,
    private val authSettings: AuthSettingsStore,
    private val apiErrorUtils: ApiErrorMessages,
    private val clientInteractor: ProfileSettings,
    private val featureToggle: FeatureToggleStore,
    private val analyticsLib: AnalyticsService,
    appNotificationController: AppNotificationController,
    appNotificationBuilder: AppNotificationFactory,
    appUtils: DeviceHelper,
    resourceUtils: ResourceProvider) : BaseAuthViewModel<CodeState>(appNotificationController,
    appNotificationBuilder, appUtils, resourceUtils) {
  private val tag: String = "CodeViewModel"

  /**
   * Stays empty until setPhoneParams. The resend, sign-in and call requests each check it for
   * blank and show a generic auth error instead of calling the server.
   */
  private var phone: String = ""

  private lateinit var currentPhoneTemplate: PhoneTemplateEntity

  /**
   * Defaults to SMS, but setPhoneParams can overwrite it with null, in which case start uses the
   * generic title and subtitle.
   */
  private var twoStepAuthMode: TwoStepAuthMode? = TwoStepAuthMode.SMS

  /**
   * Resend button state, kept apart from CodeState. It starts enabled with the generic retry title
   * and an empty subtitle, and start swaps the title for the call variant in flash-call mode.
   */
  private val stateFlow: MutableStateFlow<ResendCodeButtonState> = MutableStateFlow(ResendCodeButtonState(title = resourceUtils.getString(R.string.authorization_confirmation_code_retry),
      subtitle = "", isEnabled = true))

  /**
   * Last code seen from any input. onCodeChange compares against it to ignore unchanged text, and
   * trySignIn submits it.
   */
  private var lastCode: String? = null

  /**
   * Seconds left before resend is allowed. It is always re-read from authInteractor rather than
   * decremented here; zero or less means resend is available.
   */
  private var resendSeconds: Long = 0

  private var resendTimerJob: Job? = null

  private var codeChangeJob: Job? = null

  private var verifyJob: Job? = null

  /**
   * Expected code length, where 0 means unknown. Zero switches onCodeChange to the delayed
   * auto-submit and turns off flash-call parsing.
   */
  private var codeLength: Int = 0

  /**
   * Set once and never cleared, so the call-requested effect is posted at most once per view
   * model.
   */
  private var flashCallRequested: Boolean = false

  /**
   * Set once a verification attempt passes the length check, so the end of the timer no longer
   * requests a flash call.
   */
  private var verificationStarted: Boolean = false

  /**
   * Cleared while a sign-in request runs, so close and change-number clicks are ignored. It is set
   * back when the request finishes, whether it succeeded or failed.
   */
  private var actionsEnabled: Boolean = true

  /**
   * Set after a successful sign-in. If start is called again afterwards, it reposts the success
   * effect straight away.
   */
  private var autoSubmitted: Boolean = false

  /**
   * Held weakly so the screen's Context is not retained. The password save falls back to the
   * Application once the reference has been cleared.
   */
  private var contextRef: WeakReference<Context>? = null

  public override fun onInitialize() {
    super.onInitialize()
    // Uses whatever phone and mode are set at this moment; start syncs the timer again once the
    // parameters are known.
    startOrStopResendTimer()
  }

  public override fun createState(): CodeState {
    // Initial state with the generic title and empty texts. start overwrites the title,
    // description, code, content flag and both input helpers.
    return CodeState(resourceUtils.getString(R.string.authorization_confirmation_code_title), "", "", null,
        false, true, null, null)
  }

  public fun getStateFlow(): StateFlow<ResendCodeButtonState> {
    return stateFlow
  }

  public fun setPhoneParams(
    phone: String,
    template: PhoneTemplateEntity,
    twoStepAuthMode: TwoStepAuthMode?,
    authCodeLength: Int?
  ) {
    this.phone = phone
    this.currentPhoneTemplate = template
    this.twoStepAuthMode = twoStepAuthMode
    // A null length is stored as 0, which means unknown.
    this.codeLength = authCodeLength ?: 0
  }

  public fun start(context: Context, authCodeListener: TextStreamSource?) {
    contextRef = WeakReference(context)

    // Only flash-call mode gets a helper mask, built from the hidden-digit string, the phone
    // template and the code length.
    val authHelperMask = if (twoStepAuthMode == TwoStepAuthMode.FLASH_CALL) {
      val hiddenDigit = resourceUtils.getString(R.string.authorization_confirmation_code_helper_mask)
      CodeHelperData(hiddenDigit, currentPhoneTemplate, codeLength)
    } else {
      null
    }

    val userCodeTitle = when (twoStepAuthMode) {
      // The flash-call title names the digit count through a plural resource, so codeLength 4
      // picks the plural form for four.
      TwoStepAuthMode.FLASH_CALL -> resourceUtils.getFormattedString(R.string.authorization_confirmation_code_flash_call_title,
          resourceUtils.getPluralString(R.plurals.symbol_digit_plural, codeLength))
      TwoStepAuthMode.ONE_TIME_CODE -> resourceUtils.getString(R.string.authorization_confirmation_code_sms_code_title)
      else -> resourceUtils.getString(R.string.authorization_confirmation_code_title)
    }

    val userCodeSubtitle = when (twoStepAuthMode) {
      TwoStepAuthMode.FLASH_CALL -> ""
      TwoStepAuthMode.ONE_TIME_CODE -> resourceUtils.getFormattedString(R.string.authorization_confirmation_code_sms_code_subtitle,
          PhoneFormatter.formatByTemplate(phone, currentPhoneTemplate))
      else -> resourceUtils.getFormattedString(R.string.authorization_confirmation_code_subtitle,
          PhoneFormatter.formatByTemplate(phone, currentPhoneTemplate))
    }

    // Flash-call and one-time-code modes always get a fixed-length input, even when codeLength is
    // 0. Other modes get one only when the length is known.
    val userCode = when (twoStepAuthMode) {
      TwoStepAuthMode.FLASH_CALL, TwoStepAuthMode.ONE_TIME_CODE -> CodeInputData(codeLength = codeLength,
          maxInputLength = codeLength)
      else -> if (codeLength > 0) CodeInputData(codeLength = codeLength, maxInputLength = codeLength) else null
    }

    setState(requireState().copy(titleText = userCodeTitle, descriptionText = userCodeSubtitle, codeText = "", isContentEnabled = true,
        codeHelperData = authHelperMask, codeInputData = userCode))

    // Retitles the resend button for the mode and keeps its current subtitle and enabled flag.
    launch {
      val newValue = stateFlow.value.copy(title = when (twoStepAuthMode) {
        TwoStepAuthMode.FLASH_CALL -> resourceUtils.getString(R.string.authorization_confirmation_code_retry_call)
        else -> resourceUtils.getString(R.string.authorization_confirmation_code_retry)
      })
      stateFlow.emit(newValue)
    }
    singleEvents.post(CodeEffect.CodeEffectIdle)

    // Each value from the title stream is treated as an SMS body and parsed for a code. Collection
    // runs in this view model's own scope.
    authCodeListener?.titleStream()?.onEach(::onSmsReceived)?.launchIn(this)

    // Parsing a caller number needs a known length, so the subtitle stream is collected only in
    // flash-call mode with codeLength above 0.
    if (twoStepAuthMode == TwoStepAuthMode.FLASH_CALL && codeLength > 0 && authCodeListener != null) {
      authCodeListener.subtitleStream()?.onEach(::onIncomingCallReceived)?.launchIn(this)
    }

    startOrStopResendTimer()

    // A second start after a successful sign-in goes straight to the success effect.
    if (autoSubmitted) {
      singleEvents.post(CodeEffect.CodeEffectSuccess)
    }
  }

  public fun onResendCodeClick() {
    resendCode()
    analytics.logCurtainAction(curtainType = "code_not_received", curtainAction = "resend_code")
  }

  public fun onResendCodeRetry() {
    resendCode()
  }

  public fun onResendCodeAgain() {
    resendCode()
  }

  public fun confirmCode() {
    trySignIn()
  }

  public fun onCloseClick() {
    // Ignored while a sign-in request is running.
    if (!actionsEnabled) return
    router.clearResults()
  }

  /**
   * Отслеживание нажатий на кнопку закрыть
   *
   */
  public fun onCloseTracked() {
    analytics.logCurtainAction(curtainType = "code_not_received", curtainAction = "close")
  }

  public fun onBack() {
    // Unlike onCloseClick, this is not blocked while a sign-in is running.
    router.clearResults()
  }

  private fun onSmsReceived(smsMessage: String?) {
    if (!smsMessage.isNullOrEmpty()) {
      val digitsCodeFromSms = parseCodeFromSms(smsMessage)
      Logger.tag(tag).debug("SMS RETRIEVER: Parsed code digits from sms, length=${digitsCodeFromSms?.length}")

      // Only a successful parse updates the code. The code then goes to trySignIn directly and
      // skips onCodeChange, so only verifyPhoneNumber's length check applies.
      if (digitsCodeFromSms != null) {
        lastCode = digitsCodeFromSms
        setState(requireState().copy(codeText = digitsCodeFromSms, isContentEnabled = true))

        // Вернем состояние entering code
        singleEvents.post(CodeEffect.CodeEffectIdle)

        confirmCode()
      }
    }
  }

  /**
   * Извлекает цифры кода из первой строки sms
   */
  private fun parseCodeFromSms(sms: String?): String? {
    if (sms.isNullOrEmpty()) return null
    try {
      val smsArray = sms.split("\n")
      val message = smsArray.getOrNull(0) ?: return null
      // Only the first line is used. Digits before its first space win, so "1234 is your code"
      // gives "1234". If that prefix has no digits, digits after the last space are used, so "Your
      // code: 5678" gives "5678". A line with no space gives null.
      val position = message.indexOf(' ')

      if (position != -1) {
        val codeSymbolsString = message.substring(0, position)
        val digitsCode = codeSymbolsString.filter { it.isDigit() }
        if (digitsCode.isNotEmpty()) {
          return digitsCode
        }
      }

      /* иначе ищем код с конца первой строки sms до последнего пробела */
      val lastCodeSymbolIndex = message.indexOfLast {
        it == ' '
      }

      if (lastCodeSymbolIndex != -1) {
        val codeSymbolsString = message.substring(startIndex = lastCodeSymbolIndex)
        val digitsCode = codeSymbolsString.filter { it.isDigit() }
        if (digitsCode.isNotEmpty()) {
          return digitsCode
        }
      }

      return null
    } catch (exception: Throwable) {
      return null
    }
  }

  /**
   * Запрос кода еще раз
   *
   */
  private fun resendCode() {
    Logger.tag(tag).debug("Resend code")

    launch(Dispatchers.IO) {
      // The phone is read once at the start of this IO coroutine, and a blank value stops the
      // request with an error.
      val currentPhone = phone

      if (currentPhone.isBlank()) {
        addAuthErrorNotificationV2()
        return@launch
      }

      val result = authInteractor.requestCode(currentPhone, BaseAuthViewModel.currentPhone, true)
      if (!result.isOk) {
        Logger.error("Resend code error")
        addAuthErrorNotificationV2()

        // With no network the countdown is zeroed, so the button is usable again at once. On other
        // errors the running timer is left alone.
        if (!appUtils.isNetworkAvailable) {
          stopResendTimer()
        }
        return@launch
      }

      // A successful request restarts the countdown from the interactor's new delay before the
      // resend effect is posted.
      startOrStopResendTimer()
      singleEvents.post(CodeEffect.CodeEffectResend)

      val captchaData = result.captcha

      // A captcha in the response leads to the captcha screen, with its image saved to the cache
      // first. Without one the screen returns to idle.
      if (captchaData != null) {
        val captchaImage = bitmapUtils.saveBitmapToCache(captchaData.captchaImage, "Acv432g0gkls4")
        router.navigateTo(AuthCaptchaScreen(phone = phone,
            template = currentPhoneTemplate,
            captcha = captchaData,
            captchaImageFile = captchaImage))
      } else {
        singleEvents.post(CodeEffect.CodeEffectIdle)
      }
    }
  }

  /**
   * Cancels the ticking job, zeroes the countdown and enables the button. The timer's own tick and
   * finish callbacks also call it.
   */
  private fun stopResendTimer() {
    Logger.tag(tag).debug("Stop resend code timer")
    resendTimerJob?.cancel()
    resendSeconds = 0
    updateResendButton()
  }

  private fun startOrStopResendTimer() {
    // The delay is looked up per phone and mode, so the countdown shown follows the interactor
    // instead of local state.
    resendSeconds = authInteractor.getRetryDelaySeconds(phoneNumber = phone,
        twoStepAuthMode = twoStepAuthMode).toLong()

    Logger.tag(tag).debug("syncTimer: secondsForResendCode=$resendSeconds")
    updateResendButton()

    if (resendSeconds > 0) {
      Logger.tag(tag).debug("Start resend code timer")

      resendTimerJob?.cancel()
      // Each one-second tick re-reads the delay instead of decrementing it, and stops the timer as
      // soon as the delay reaches zero. The initial delay bounds the duration.
      resendTimerJob = launchTimer(onTick = {
        resendSeconds = authInteractor.getRetryDelaySeconds(phoneNumber = phone,
            twoStepAuthMode = twoStepAuthMode).toLong()

        updateResendButton()

        if (resendSeconds <= 0) {
          stopResendTimer()
        }
      }, period = 1.seconds, duration = resendSeconds.seconds, onFinish = {
        stopResendTimer()
        updateResendButton()

        if (twoStepAuthMode == TwoStepAuthMode.FLASH_CALL && !flashCallRequested &&
            !verificationStarted) {
          // When the countdown ends in flash-call mode and no code has been submitted yet, a call
          // is requested once.
          flashCallRequested = true
          singleEvents.post(CodeEffect.CodeEffectCallRequested)
        }
      })
    } else {
      stopResendTimer()
    }
  }

  public fun onCodeChange(code: String) {
    // Unchanged text is ignored, so emitting the same input again does not resubmit.
    if (lastCode != code) {
      lastCode = code
      setState(requireState().copy(codeText = code, errorText = null))
      // Any pending delayed submit from earlier text is cancelled before deciding again.
      codeChangeJob?.cancel()

      // Phones known to PhoneDiscounts submit once the code reaches their configured length, or 4
      // when none is given. A known codeLength submits on an exact match, for example 5 digits for
      // codeLength 5. Otherwise 4 or more digits submit after 2 seconds with no further edits.
      if (PhoneDiscounts.hasBonus(phone)) {
        if (code.length >= (PhoneDiscounts.getBonusForPhone(phone) ?: 4)) {
          trySignIn()
        }
      } else if (codeLength > 0) {
        if (code.length == codeLength) {
          trySignIn()
        }
      } else if (code.length >= 4) {
        codeChangeJob = launch {
          delay(2000L)
          trySignIn()
        }
      }
    }
  }

  private fun trySignIn() {
    // A null or empty lastCode does nothing, and a blank phone shows an error instead of
    // verifying.
    lastCode?.let { currentCode ->
      if (currentCode.isNotEmpty()) {
        Logger.tag(tag).debug("trySignIn")
        val currentPhone = phone
        if (currentPhone.isNotBlank()) {
          verifyPhoneNumber(phone = currentPhone, code = currentCode)
        } else {
          addAuthErrorNotificationV2()
        }
      }
    }
  }

  /**
   * While time is left, the subtitle shows the formatted countdown and the button stays disabled
   * whatever forceEnabled says. At zero the subtitle is cleared and forceEnabled decides, which
   * lets verifyPhoneNumber keep the button disabled during a request.
   */
  private fun updateResendButton(forceEnabled: Boolean = true) {
    val newTimer: String
    val isButtonEnabled: Boolean

    if (resendSeconds > 0) {
      newTimer = resourceUtils.getFormattedString(R.string.authorization_confirmation_code_retry_through,
          DateFormatUtils.formatClock(resendSeconds))
      isButtonEnabled = false
    } else {
      newTimer = ""
      isButtonEnabled = forceEnabled
    }

    // The emit runs in a launched coroutine, so updates arrive asynchronously. The copy keeps the
    // mode-specific title.
    launch {
      val newValue = stateFlow.value.copy(subtitle = newTimer, isEnabled = isButtonEnabled)
      stateFlow.emit(newValue)
    }
  }

  private fun verifyPhoneNumber(phone: String, code: String) {
    // When the length is known, a shorter code is dropped quietly without touching state, for
    // example 3 digits when 4 are expected.
    if (codeLength > 0 && code.length < codeLength) {
      Logger.tag(tag).debug("Code is too small, length=${code.length} but needed $codeLength digits")
      return
    }

    Logger.tag(tag).debug("Verify phone number: phone=$phone")

    // These run before the active-job check, so each attempt is recorded even when a request is
    // already in flight and this one is then dropped.
    verificationStarted = true
    analytics.logPhoneNumberEntered(success = true, fromPhoneHint = null)

    // Only one sign-in request runs at a time.
    if (verifyJob?.isActive == true) return

    verifyJob = launch {
      // Clears the error and the code-selection flag while waiting; the flag is set back to true
      // after the result.
      setState(requireState().copy(errorText = null, needSelectCode = false))

      updateResendButton(forceEnabled = false)
      actionsEnabled = false

      val result = authInteractor.signIn(phone = phone, code = code,
          twoStepAuthMode = twoStepAuthMode, isPromoAgreementAccepted = clientInteractor.isPromoAgreementAccepted,
          isDeafMute = clientInteractor.isDeafMute(), appsFlyerId = analyticsLib.getProviderId(
          AnalyticsService.AnalyticsProvider.APPS_FLYER))

      // Starts from the current texts, so only the failure branches change them.
      var newCodeText: String = requireState().codeText
      var newErrorText: String? = requireState().errorText

      // On success the countdown job is cancelled, and autoSubmitted lets a later start repost
      // success.
      if (result.isOk) {
        autoSubmitted = true
        resendTimerJob?.cancel()
      } else {

        when (result.error?.type) {
          // A blacklisted user gets the expired effect, and the typed code is cleared.
          ApiErrorCode.USER_IN_BLACK_LIST -> {
            singleEvents.post(CodeEffect.CodeEffectExpired)
            newCodeText = ""
          }

          // An expired code closes the step with the closed effect and clears the code.
          ApiErrorCode.EXPIRED_USER_CODE -> {
            singleEvents.post(CodeEffect.CodeEffectClosed)
            newCodeText = ""
          }

          else -> {
            // An incorrect code shows an inline error. Any other failure shows a notification with
            // the API message, or the default message when the result carries no error.
            if (result.error?.type?.isOneOf(ApiErrorCode.INCORRECT_USER_CODE,
                    ApiErrorCode.EXPIRED_USER_CODE) == true) {
              newErrorText = resourceUtils.getString(R.string.authorization_confirmation_code_wrong_code)
            } else {
              val errorMessage = result.error?.let { error ->
                apiErrorUtils.getMessageForApiError(error)
              } ?: apiErrorUtils.getDefaultMessage()

              addAuthErrorNotificationV2(errorMessage)
            }
          }
        }
      }

      setState(requireState().copy(codeText = newCodeText, errorText = newErrorText, needSelectCode = true))

      // On failure the screen returns to idle, the outcome is logged, and actions and the resend
      // button are unlocked.
      if (!result.isOk) {
        singleEvents.post(CodeEffect.CodeEffectIdle)
        analytics.logNumberConfirmed(confirmed = result.isOk)

        actionsEnabled = true

        updateResendButton(forceEnabled = true)
        return@launch
      }

      val mode = twoStepAuthMode
      // The password is saved only in modes other than one-time code; a null mode skips the save.
      if (mode != null && !mode.isOneTimeCode) {
        CredentialManagerUtils.savePassword(context = contextRef?.get() ?: application, phoneNumber = phone,
            password = result.password)
      }

      singleEvents.post(CodeEffect.CodeEffectLoading)

      // Минимально показываем крутилку полсекунды
      delay(500L)

      val isDgisMapUsed = featureToggle.getState(FeatureFlagRegistry.useDgisMap)

      // Success ends the flow only when referral is off and the map toggle is not both local and
      // on. Otherwise the referral screen becomes the new root, so a local toggle that is on
      // forces referral even when the result has it off.
      if (!result.isReferralEnabled &&
          (!isDgisMapUsed.mode.isLocal || !isDgisMapUsed.value)) {
        singleEvents.post(CodeEffect.CodeEffectSuccess)
      } else {
        router.newRootScreen(AuthReferralScreen(codeLength = result.referralCodeLength))
      }

      analytics.logNumberConfirmed(confirmed = result.isOk)
      actionsEnabled = true

      updateResendButton(forceEnabled = true)
    }
  }

  public fun onChangeNumberClick() {
    // Ignored while a sign-in request is running.
    if (!actionsEnabled) return

    analytics.logCurtainAction(curtainType = "code_not_received", curtainAction = "change_number")
    router.navigateTo(AuthPhoneInputScreen(null, null))
  }

  /*************************************    Flash Call    ********************************************/

  private fun onIncomingCallReceived(incomingCallerNumber: String?) {
    if (incomingCallerNumber.isNullOrEmpty() || codeLength <= 0) return

    // The code is the last codeLength characters of the caller number, so "+10000001234" with
    // codeLength 4 gives "1234". Shorter numbers are ignored.
    if (incomingCallerNumber.length >= codeLength) {
      val digitsCode = incomingCallerNumber.substring(startIndex = incomingCallerNumber.length - codeLength)
      Logger.tag(tag).debug("Flash call: Parsed code digits, length=${digitsCode.length}")

      lastCode = digitsCode
      setState(requireState().copy(codeText = digitsCode, isContentEnabled = true))

      // Вернем состояние entering code
      singleEvents.post(CodeEffect.CodeEffectIdle)

      confirmCode()
    }
  }

  public fun onRequestPhoneCallClick() {
    Logger.tag(tag).debug("Resend code")
    analytics.logCurtainAction(curtainType = "code_not_received", curtainAction = "request_call")

    // Unlike resendCode, the blank check runs before the IO coroutine starts.
    val currentPhone = phone

    if (currentPhone.isBlank()) {
      addAuthErrorNotificationV2()
      return
    }

    launch(Dispatchers.IO) {
      val result = authInteractor.requestPhoneCall(phoneNumber = currentPhone,
          currentPhone = BaseAuthViewModel.currentPhone)
      // A blacklisted user gets the expired effect, an OK status shows the call-soon message, and
      // any other outcome shows a generic error.
      if (result.error?.type == ApiErrorCode.USER_IN_BLACK_LIST) {
        singleEvents.post(CodeEffect.CodeEffectExpired)
      } else if (result.status == ResultStatus.OK) {
        showCallSoonMessage()
      } else {
        addAuthErrorNotificationV2()
      }

    }
  }

  private fun showCallSoonMessage() {
    val message = resourceUtils.getString(R.string.authorization_confirmation_code_call_soon_message)
    // The message is delivered as a one-shot effect, not as screen state.
    singleEvents.post(CodeEffect.ShowRequestPhoneCallSuccessNotification(message))
  }
}
