/*
 * Runs the phone-entry step of login. It holds the typed phone and its template, and it enables or
 * disables both buttons according to whether the phone is valid. On submit it asks the auth
 * interactor for a code. The view feeds state through onPhoneTextChanged, setPhoneTemplate and
 * updatePhone. A click then calls getUserCode, and the response decides the next step: the captcha
 * image screen, the success screen, a blacklist message, or a button reset. Dependencies are
 * injected in init, and the phone starts as the template's country code on first attach.
 */
package com.zennomex.presentation.auth.phoneinput

import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import com.github.terrakok.cicerone.Router
import com.zennomex.logger.Analytics
import prefs.AppPrefs
import screens.CaptchaRetryParams
import screens.CaptchaSuccessParams
import screens.CaptchaImageParams
import inputview.PhoneInputView
import results.ResultCode
import com.zennomex.designsystem.button.ButtonComponent.ButtonState
import com.zennomex.presentation.auth.BaseAuthPresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import injection.AppComponentHolder
import moxy.InjectViewState
import moxy.presenterScope
import regions.RegionsInteractor
import login.LoginInteractor
import errors.ErrorCode
import bitmaps.BitmapUtils
import tgf.core.utils.phone.PhoneTemplateEntity
import authorization.AuthInteractor
import formatting.PhoneFormat
import app.phone.PhoneTemplates
import phones.PhoneUtils

@InjectViewState
class PhoneInputPresenter : BaseAuthPresenter<PhoneInputView>() {

    lateinit var router: Router

    lateinit var analytics: Analytics

    lateinit var appPrefs: AppPrefs

    lateinit var loginInteractor: LoginInteractor

    lateinit var authInteractor: AuthInteractor

    lateinit var regionsInteractor: RegionsInteractor

    lateinit var smsRetrieverClient: SmsRetrieverClient

    lateinit var bitmapUtils: BitmapUtils

    /**
     * Starts from the saved template when one exists, otherwise the default; refreshTemplate can
     * replace it later.
     */
    private var phoneTemplate: PhoneTemplateEntity = getSavedTemplate() ?: PhoneTemplates.getDefault()

    /**
     * Raw text as typed; it stays empty until onFirstViewAttach, updatePhone or refreshTemplate
     * sets it.
     */
    private var phone: String = ""

    init {
        // Fills every lateinit field; reading any of them before this call throws
        // UninitializedPropertyAccessException.
        AppComponentHolder.get().inject(this)

        // A failure to start the SMS retriever is ignored.
        runCatching {
            smsRetrieverClient.startSmsRetriever()
        }
    }

    private fun getUserCode() {
        // Runs inside presenterScope on the main dispatcher, so the request is cancelled along
        // with the presenter. Branches are tested in order: a captcha image wins over any error,
        // the blacklist error comes before the result code, and anything else resets both buttons.
        presenterScope.launch(Dispatchers.Main) {
            // Both buttons are locked while sendCaptcha suspends, so a second click can't start a
            // parallel request.
            viewState.setPrimaryButtonState(ButtonState.LOADING)
            viewState.setSecondaryButtonState(ButtonState.DISABLED)
            viewState.setLoaderVisible(true)
            val response = authInteractor.sendCaptcha(phone, authStaticKey, withNoonce = true)
            viewState.setLoaderVisible(false)
            val captchaImage = response.captchaImage
            if (captchaImage != null) {
                // The image is cached under a fixed name, so each new captcha overwrites the last
                // file; the returned path goes to the captcha screen.
                val codePath = bitmapUtils.cacheCaptcha(captchaImage.getUrl(), CAPTCHA_NAME)
                router.navigate(CaptchaImageParams(phone, phoneTemplate, captchaImage, codePath))
            } else if (response.error?.code == ErrorCode.USER_IN_BLACK_LIST) {
                viewState.showUserInBlackList()
                viewState.setPrimaryButtonState(ButtonState.DEFAULT)
                viewState.setSecondaryButtonState(ButtonState.DEFAULT)
            } else if (response.resultCode === ResultCode.OK) {
                loginInteractor.saveLastPhone(phone)
                // Only this branch leaves the buttons disabled, because the screen is navigating
                // away.
                viewState.setPrimaryButtonState(ButtonState.DISABLED)
                viewState.setSecondaryButtonState(ButtonState.DISABLED)
                router.navigate(CaptchaSuccessParams(phone, phoneTemplate))
                val regionId = response.regionId
                val service = response.service
                // The region is stored only when both id and service are present; otherwise the
                // current region is kept.
                if (regionId != null && service != null) {
                    regionsInteractor.setRegion(regionId, service)
                }
                analytics.sendEvent(true, false)
            } else {
                clearError()
                viewState.setPrimaryButtonState(ButtonState.DEFAULT)
                viewState.setSecondaryButtonState(ButtonState.DEFAULT)
                analytics.sendEvent(false, false)
            }
        }
    }

    /**
     * Compares digits only, so separators or a leading plus in the typed text don't stop a match
     * with PHONE_TEST.
     */
    private fun isTestPhone() = PhoneFormat.digitsOnly(phone) == PHONE_TEST

    /**
     * Redraws mask, hint and buttons together, for when the whole template changes, as in
     * refreshTemplate or updateRegions.
     */
    private fun refreshPhoneView() {
        viewState.setPhoneHint(PhoneUtils.getPhoneMask(phone, phoneTemplate), phoneTemplate, true)
        reloadPhoneView()
        updateButtonState()
    }

    private fun reloadPhoneView() {
        viewState.showPhoneHint(resourceManager.format(phoneTemplate.hint))
    }

    private fun updateButtonState() {
        // Both buttons share one state: DEFAULT when the phone fits the template or is the test
        // number, otherwise DISABLED.
        val state =
            if (PhoneUtils.isValid(phone, phoneTemplate) || isTestPhone()) ButtonState.DEFAULT else ButtonState.DISABLED
        viewState.setPrimaryButtonState(state)
        viewState.setSecondaryButtonState(state)
    }

    /**
     * A template is applied only together with a non-null phone; a null phone leaves both fields
     * unchanged, and nothing is redrawn here.
     */
    fun updatePhone(phone: String?, template: PhoneTemplateEntity?) {
        phone?.let {
            this.phone = it
            template?.let {
                this.phoneTemplate = it
            }
        }
    }

    fun openCodeScreen() {
        viewState.hideKeyboard()
        router.navigateForResult(CaptchaRetryParams(phone, phoneTemplate))
    }

    fun proceedToNext() {
        router.navigate(CaptchaSuccessParams(phone, phoneTemplate))
    }

    fun onSubmitClick() {
        analytics.trackSubmit()
        // Applies the same validity rule the buttons use, so invalid input makes no request.
        if (PhoneUtils.isValid(phone, phoneTemplate) || isTestPhone()) {
            getUserCode()
        }
    }

    fun onConfirmClick() {
        analytics.trackSubmit()
        if (PhoneUtils.isValid(phone, phoneTemplate) || isTestPhone()) {
            getUserCode()
        }
    }

    /**
     * Only the hint is reloaded here; the mask and button state keep their old values until
     * refreshPhoneView runs.
     */
    fun setPhoneTemplate(template: PhoneTemplateEntity) {
        if (phoneTemplate != template) {
            phoneTemplate = template
            reloadPhoneView()
        }
    }

    fun onPhoneTextChanged(phoneText: String) {
        // Unchanged text skips the button update.
        if (phone != phoneText) {
            phone = phoneText
            updateButtonState()
        }
    }

    fun updateRegions() {
        refreshPhoneView()
        viewState.focusPhoneInput()
    }

    fun showAgreement() {
        viewState.focusPhoneInput()
        viewState.showAgreementDialog()
        viewState.showAgreementText(appPrefs.getAgreement())
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Pre-fills the country code only if nothing was set before, for example by updatePhone.
        if (phone.isEmpty()) {
            phone = phoneTemplate.code
        }
    }

    override fun refreshTemplate() {
        // Swaps templates only while the user hasn't typed past the country code. For example, if
        // phone equals the current code "+7" and the saved template's code is "+1", phone becomes
        // "+1" and the view is redrawn.
        if (phone.isEmpty() || phone == phoneTemplate.code) {
            val template = getSavedTemplate()
            if (template != null) {
                phoneTemplate = template
                phone = template.code
                refreshPhoneView()
            }
        }
    }

    companion object {

        private const val PHONE_TEST = "70002222225"

        private const val CAPTCHA_NAME = "Acv432g0gkls4"
    }
}
