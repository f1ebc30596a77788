/*
 * Drives a captcha screen in a phone sign-in flow. It holds the phone, the phone template and the
 * current captcha image, and turns view events into calls to the auth interactor. initCaptcha has
 * to run before any request, because requests read the lateinit currentPhone and
 * currentPhoneTemplate; it can also supply an image decoded from a file. On first attach the view
 * shows that image, or the presenter fetches one by sending an empty answer. Each request
 * coroutine disables the controls, awaits a result, then navigates on success or shows a blacklist
 * notice, an error or a new image, and finally restores the controls.
 */
package com.zennomex.presentation.auth.captcha

import com.github.terrakok.cicerone.Router
import prefs.AppPrefs
import captchaview.ButtonState
import captchaview.CaptchaView
import captchaview.LoadingState
import captchaview.ProgressState
import captchaview.ResendButtonState
import captchaview.SubmitButtonState
import screens.CaptchaSuccessParams
import response.ResultCode
import errors.ErrorCode
import authmodel.CaptchaImage
import auth.AuthInteractor
import regions.RegionsInteractor
import login.LoginInteractor
import di.AppComponentHolder
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.zennomex.presentation.auth.BaseAuthPresenter
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import moxy.InjectViewState
import moxy.presenterScope
import tgf.core.utils.phone.PhoneTemplateEntity

@InjectViewState
class CaptchaPresenter : BaseAuthPresenter<CaptchaView>() {
    @Inject
    lateinit var appPrefs: AppPrefs

    @Inject
    lateinit var router: Router
    @Inject
    lateinit var loginInteractor: LoginInteractor

    @Inject
    lateinit var authInteractor: AuthInteractor

    @Inject
    lateinit var regionsInteractor: RegionsInteractor

    /**
     * Set by the first initCaptcha call; later calls keep the first phone, template and image.
     */
    private var initialized = false
    private lateinit var currentPhone: String
    private lateinit var currentPhoneTemplate: PhoneTemplateEntity
    /**
     * Null until a file decodes or a sendCaptcha result carries an image; a replaced bitmap is
     * recycled.
     */
    private var captchaImage: CaptchaImage? = null
    /**
     * Last typed text, used to restore the submit button after a request; cleared whenever a new
     * image arrives.
     */
    private var captchaText = ""
    /**
     * False only while a sendCaptcha coroutine runs; requestRobotCall leaves it unchanged.
     */
    private var resendAllowed = true

    init {
        AppComponentHolder.getComponent().inject(this)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.showPhone(appPrefs.getSavedPhone())
        val captchaImg = captchaImage
        // An image from initCaptcha is shown without a network call; otherwise one is requested,
        // which needs initCaptcha to have set the phone.
        if (captchaImg != null) {
            viewState.showCaptcha(captchaImg)
        } else {
            requestNewCaptcha()
        }
    }

    fun initCaptcha(
        phone: String,
        template: PhoneTemplateEntity,
        captchaFilePath: String?,
        captchaDescription: String?,
        captchaOnlyDigits: Boolean?
    ) {
        if (!initialized) {
            initialized = true
            // A null path gives a null image, and any exception from decoding is swallowed, so the
            // screen falls back to requesting a captcha.
            val image: Bitmap? = try {
                captchaFilePath.takeIf { it != null }?.let { BitmapFactory.decodeFile(it) }
            } catch (thr: Throwable) {
                null
            }
            if (image != null) {
                // A missing description becomes empty and a missing digits flag becomes false.
                val description = captchaDescription ?: ""
                captchaImage = CaptchaImage(
                    image = image,
                    description = description,
                    isOnlyDigits = captchaOnlyDigits ?: false)
            }
            currentPhone = phone
            currentPhoneTemplate = template
        }
    }

    fun onBackClicked() {
        router.back()
    }

    fun onCaptchaChanged(captcha: String) {
        captchaText = captcha
        viewState.setSubmitButtonState(
            if (captcha.isNotEmpty())
                SubmitButtonState.ENABLED
            else
                SubmitButtonState.DISABLED
        )
    }

    fun onCloseRequested() {
        // Ignored while a captcha request is in flight, so the screen stays open until that
        // request finishes.
        if (resendAllowed) {
            router.back()
        }
    }

    fun requestNewCaptcha() {
        // An empty answer asks for a fresh image; sendCaptcha handles a result carrying
        // captchaImage as a new challenge.
        sendCaptcha("")
    }

    fun onRobotCallClicked() {
        requestRobotCall()
    }

    fun onCaptchaSubmitted(captchaText: String) {
        sendCaptcha(captchaText)
    }

    private fun requestRobotCall() {
        // Unlike sendCaptcha, this shows LoadingState.LOADING, leaves the progress state alone and
        // does not block closing.
        presenterScope.launch(Dispatchers.Main) {
            viewState.setCallButtonState(ButtonState.DISABLED)
            viewState.setResendButtonState(ResendButtonState.DISABLED)
            viewState.setLoadingState(LoadingState.LOADING)
            viewState.setSubmitButtonState(SubmitButtonState.DISABLED)

            val result = authInteractor.robotCall(currentPhone, createAuthKey())

            // The blacklist error is checked before the result code, so it wins even when
            // resultCode is OK.
            if (result.error?.code == ErrorCode.USER_IN_BLACK_LIST) {
                viewState.showUserInBlackList()
            } else if (result.resultCode == ResultCode.OK) {
                router.navigateTo(
                    CaptchaSuccessParams(
                        phone = currentPhone,
                        phoneTemplate = currentPhoneTemplate
                    )
                )
            } else {
                showError()
            }

            // Controls are restored on every path, including after navigating to the success
            // screen.
            viewState.setCallButtonState(ButtonState.ENABLED)
            viewState.setResendButtonState(ResendButtonState.ENABLED)
            viewState.setLoadingState(LoadingState.ENABLED)
            viewState.setSubmitButtonState(
                if (captchaText.isNotEmpty())
                    SubmitButtonState.ENABLED
                else
                    SubmitButtonState.DISABLED
            )
        }
    }

    private fun sendCaptcha(captcha: String) {
        presenterScope.launch(Dispatchers.Main) {
            // Blocks onCloseRequested until one of the two resets below.
            resendAllowed = false

            viewState.setCallButtonState(ButtonState.DISABLED)
            viewState.setResendButtonState(ResendButtonState.DISABLED)
            viewState.setLoadingState(LoadingState.DISABLED)
            viewState.setSubmitButtonState(SubmitButtonState.DISABLED)
            viewState.setProgressState(ProgressState.ACTIVE)

            val result = authInteractor.sendCaptcha(currentPhone, createAuthKey(), captcha)

            // A returned image is checked before the error and result code; the typed text is
            // cleared so submit ends up disabled.
            val newCaptcha = result.captchaImage
            if (newCaptcha != null) {
                viewState.setCaptchaText("")
                captchaText = ""
                // Free the previous captcha bitmap before replacing it
                val oldCaptcha = captchaImage?.image
                if (oldCaptcha != null) {
                    oldCaptcha.recycle()
                }
                captchaImage = newCaptcha
                viewState.showCaptcha(newCaptcha)
            } else if (result.error?.code == ErrorCode.USER_IN_BLACK_LIST) {
                viewState.showUserInBlackList()
            } else if (result.resultCode == ResultCode.OK) {
                val regionId = result.regionId
                val service = result.service
                // The region is saved only when both id and service are present; the phone is
                // saved either way.
                if (regionId != null && service != null) {
                    regionsInteractor.saveRegion(regionId = regionId, service = service)
                }
                loginInteractor.savePhone(currentPhone)

                router.navigateTo(
                    CaptchaSuccessParams(
                        phone = currentPhone,
                        phoneTemplate = currentPhoneTemplate
                    )
                )

                // The early return skips the re-enabling below, so buttons stay disabled and
                // progress stays active.
                resendAllowed = true
                return@launch
            } else {
                showError()
            }

            // Reached after a new image, a blacklist notice or an error.
            viewState.setCallButtonState(ButtonState.ENABLED)
            viewState.setResendButtonState(ResendButtonState.ENABLED)
            viewState.setLoadingState(LoadingState.ENABLED)
            viewState.setProgressState(ProgressState.INACTIVE)
            viewState.setSubmitButtonState(
                if (captchaText.isNotEmpty())
                    SubmitButtonState.ENABLED
                else
                    SubmitButtonState.DISABLED
            )

            resendAllowed = true
        }
    }
}
