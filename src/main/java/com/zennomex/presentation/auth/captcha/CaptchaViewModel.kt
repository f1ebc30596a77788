/*
 * Drives the captcha step of phone login. setupCaptcha supplies the phone, the template and an
 * optional captcha image that was fetched earlier. onInitialize then either shows that image or
 * calls sendCaptcha with empty text. From there the user can submit the typed text or ask for a
 * robot call. Both request paths disable the inputs and call AuthInteractor with the screen phone
 * plus the shared BaseAuthViewModel.currentPhone. The outcome is one of four: a new captcha is
 * shown, a blacklist event is posted, the flow moves to AuthCodeScreen, or an error notification
 * appears. The captchaText and captchaEntity fields mirror the view state so button states can be
 * recomputed after each request.
 */
package com.zennomex.presentation.auth.captcha

import android.graphics.BitmapFactory
import app.captcha.injection.CaptchaState
import app.core.resources.ResourceProvider
import app.helpers.DeviceHelper
import app.inappnotification.factory.AppNotificationFactory
import app.navigation.ResultRouter
import auth.AuthInteractor
import app.auth.AuthSettingsStore
import com.zennomex.designsystem.button.ButtonComponent.ButtonState
import com.zennomex.presentation.auth.BaseAuthViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import network.result.ResultStatus
import payment.errors.ApiErrorCode
import screens.AuthCodeScreen
import screens.AuthPhoneInputScreen
import tgf.core.auth.domain.entity.CaptchaEntity
import tgf.core.utils.phone.PhoneTemplateEntity
import tgf.feature.inappnotification.AppNotificationController

/** ViewModel для капчи. */
class CaptchaViewModel(
  private val router: ResultRouter,
  private val authInteractor: AuthInteractor,
  private val authSettings: AuthSettingsStore,
  appNotificationController: AppNotificationController,
  appNotificationBuilder: AppNotificationFactory,
  appUtils: DeviceHelper,
  resourceUtils: ResourceProvider
) : BaseAuthViewModel<CaptchaState>(
    appNotificationController,
    appNotificationBuilder, appUtils, resourceUtils) {

  override fun createState() = CaptchaState(
    captchaEntity = null,
    captchaText = null,
    isInputEnabled = true,
    isLoading = false,
    robotCallState = ButtonState.DEFAULT,
    canGoBack = true,
    confirmState = ButtonState.DISABLED,
    submitState = ButtonState.DEFAULT
  )

  /**
   * Makes setupCaptcha take effect only once, so repeated calls keep the first phone, template and
   * image.
   */
  private var initialized = false

  /**
   * Rebuilds the state by applying change to the current state and passing the result to setState.
   */
  private fun modifyState(change: CaptchaState.() -> CaptchaState) = setState(requireState().change())

  /**
   * Must be set by setupCaptcha before any request coroutine reads it, or the lateinit access
   * throws. It shadows the companion currentPhone, which is why requests name
   * BaseAuthViewModel.currentPhone explicitly.
   */
  private lateinit var currentPhone: String

  private lateinit var currentPhoneTemplate: PhoneTemplateEntity

  private var captchaEntity: CaptchaEntity? = null

  private var captchaText: String = ""

  fun setupCaptcha(
    phone: String,
    template: PhoneTemplateEntity,
    captchaFilePath: String?,
    captchaDescription: String?,
    captchaOnlyDigits: Boolean?
  ) {
    if (!initialized) {
      initialized = true

      // A null path, an unreadable file or a thrown error leaves no image, and onInitialize
      // then requests a fresh captcha.
      val captchaEntity =
        try { captchaFilePath?.let { BitmapFactory.decodeFile(it) } } catch (e: Throwable) { null }
      if (captchaEntity != null) {
        this.captchaEntity = CaptchaEntity(
          captchaImage = captchaEntity,
          captchaDescription = captchaDescription ?: "",
          captchaOnlyDigits = captchaOnlyDigits ?: false)
      }

      currentPhone = phone
      currentPhoneTemplate = template
    }
  }

  fun goBack() {
    router.clearResults()
  }

  /**
   * Identical text is ignored. Confirm is enabled only for non-empty input: "" gives DISABLED and
   * "7a" gives DEFAULT.
   */
  fun onCaptchaChanged(captcha: String) {
    if (this.captchaText != captcha) {
      this.captchaText = captcha
      modifyState {
        copy(
          captchaText = captcha,
          confirmState = if (captcha.isNotEmpty()) ButtonState.DEFAULT else ButtonState.DISABLED
        )
      }
    }
  }

  fun showHelp() {
    router.navigateTo(AuthPhoneInputScreen(null, null))
  }

  /**
   * Cleared while sendCaptcha is running, so goBackIfAllowed ignores back presses during the
   * request. It is separate from the canGoBack field in the state, which stays true.
   */
  private var canGoBack = true

  fun goBackIfAllowed() {
    if (canGoBack) {
      router.clearResults()
    }
  }

  /**
   * Sends empty captcha text through the same verify call that submitCaptcha uses. onInitialize
   * calls this when setupCaptcha produced no image.
   */
  fun resendCaptcha() {
    sendCaptcha("")
  }

  /** Запросить авторизационный звонок. */
  fun onRobotCallClick() {
    requestRobotCall()
  }

  fun submitCaptcha(captchaText: String) {
    sendCaptcha(captchaText)
  }

  override fun onInitialize() {
    super.onInitialize()

    val captchaEntity = captchaEntity
    if (captchaEntity != null) {
      modifyState { copy(captchaEntity = captchaEntity) }
      // Verified is posted whenever a captcha image is put on screen, not only after correct
      // input.
      singleEvents.post(CaptchaEvent.Verified)
    } else {
      resendCaptcha()
    }
  }

  private fun requestRobotCall() {
    launch(Dispatchers.Main) {
      modifyState {
        copy(
          isInputEnabled = false,
          submitState = ButtonState.DISABLED,
          robotCallState = ButtonState.LOADING,
          confirmState = ButtonState.DISABLED
        )
      }

      val phone = currentPhone

      val response = authInteractor.requestRobotCall(
        phone,
        BaseAuthViewModel.currentPhone
      )

      // Blacklist is checked before status, so it takes precedence. Success opens AuthCodeScreen
      // without a two-step mode or code length.
      if (response.error?.type == ApiErrorCode.USER_IN_BLACK_LIST) {
        singleEvents.post(CaptchaEvent.BlackListed)
      } else if (response.status == ResultStatus.OK) {
        router.navigateTo(AuthCodeScreen(
          phone,
          currentPhoneTemplate,
          null,
          null
        ))
      } else {
        addAuthErrorNotificationV2()
      }

      // Runs after every outcome, including navigation, and re-enables the inputs. Confirm again
      // depends on the text typed so far.
      modifyState {
        copy(
          isInputEnabled = true,
          submitState = ButtonState.DEFAULT,
          robotCallState = ButtonState.DEFAULT,
          confirmState = if (this@CaptchaViewModel.captchaText.isNotEmpty()) ButtonState.DEFAULT else ButtonState.DISABLED
        )
      }
    }
  }

  private fun sendCaptcha(captcha: String) {
    launch(Dispatchers.Main) {
      canGoBack = false

      modifyState {
        copy(
          isInputEnabled = false,
          isLoading = true,
          submitState = ButtonState.DISABLED,
          robotCallState = ButtonState.DISABLED,
          confirmState = ButtonState.DISABLED
        )
      }

      val phone = currentPhone
      val response = authInteractor.verifyCaptcha(phone, BaseAuthViewModel.currentPhone, captcha)

      // A returned captcha replaces the current one. The old bitmap is recycled before being
      // dropped, the typed text is cleared, and the new image goes into the state.
      if (response.captcha != null) {
        captchaEntity?.captchaImage?.recycle()
        captchaEntity = response.captcha
        captchaText = ""
        modifyState {
          copy(
            captchaEntity = this@CaptchaViewModel.captchaEntity!!,
            captchaText = ""
          )
        }
        singleEvents.post(CaptchaEvent.Verified)
      } else {
        when {
          response.error?.type == ApiErrorCode.USER_IN_BLACK_LIST -> singleEvents.post(CaptchaEvent.BlackListed)
          response.status == ResultStatus.OK -> {
            router.navigateTo(
              AuthCodeScreen(
                phone,
                currentPhoneTemplate,
                response.twoStepAuthMode,
                response.authCodeLength
              )
            )
            // On success the loading state stays in place and the coroutine returns early,
            // skipping the reset below while the next screen opens.
            canGoBack = true
            return@launch
          }
          else -> {
            addAuthErrorNotificationV2()
          }
        }
      }

      // Reached after a new captcha, a blacklist or an error. After a new captcha, confirm ends up
      // DISABLED because captchaText was just cleared.
      modifyState {
        copy(
          isInputEnabled = true,
          isLoading = false,
          submitState = ButtonState.DEFAULT,
          robotCallState = ButtonState.DEFAULT,
          confirmState = if (this@CaptchaViewModel.captchaText.isNotEmpty()) ButtonState.DEFAULT else ButtonState.DISABLED
        )
      }

      canGoBack = true
    }
  }
}
