/*
 * Drives a phone-number bottom sheet for sign-in: it holds the current number, country template
 * and sheet mode in private fields and rebuilds the immutable PhoneInputState from them through
 * chained with* helpers. User input, restored values and saved credentials update those fields and
 * then call setState. Submitting passes agreement and permission checks, then starts a code
 * request. Its result either routes to a captcha or code screen, or posts an error effect or
 * notification. A credential login runs as a separate job, and while either job runs, back and
 * collapse are blocked.
 */
package com.zennomex.presentation.auth.phoneinput

import analytics.AnalyticsService
import auth.AuthInteractor
import app.client2.ProfileSettings
import com.zennomex.R
import com.zennomex.core.customtabs.WebViewOpener
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.presentation.auth.BaseAuthViewModel
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import androidx.credentials.PasswordCredential
import payment.errors.ApiErrorCode
import app.core.ui.OpenCustomTabEvent as OpenUrlEvent
import app.android.extensions.isInactive
import text.format.ApiErrorMessages
import app.helpers.DeviceHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import location.DefaultLocation
import app.navigation.ResultRouter
import network.result.ResultStatus
import app.inappnotification.factory.AppNotificationFactory
import payments.PhoneDiscounts
import app.permissions.PermissionType
import app.permissions.PermissionsManager
import app.permissions.PermissionResult as RequestPermissionResult
import app.phone2.PhoneFormatter
import app.phone2.PhoneTemplatesHelper
import auth.phone.PhoneInputMode
import auth.phone.PhoneInputState
import app.settings.AppPreferences
import screens.AuthCaptchaScreen
import screens.AuthCodeScreen
import app.auth.AuthSettingsStore as AuthSettings
import tgf.core.auth.domain.entity.TwoStepAuthMode
import tgf.core.utils.phone.PhoneTemplateEntity
import tgf.feature.inappnotification.AppNotificationController
import app.analytics.AppEventTracker
import app.core3.BitmapSaver as BitmapUtils
import app.core.resources.ResourceProvider

/**
 * ViewModel bottom sheet with phone input.
 */
class PhoneInputViewModel(
    private val router: ResultRouter,
    private val analytics: AppEventTracker,
    private val authInteractor: AuthInteractor,
    private val smsRetrieverClient: SmsRetrieverClient,
    private val bitmapUtils: BitmapUtils,
    private val authSettings: AuthSettings,
    private val permissionsProvider: PermissionsManager,
    private val appPrefs: AppPreferences,
    private val apiErrorUtils: ApiErrorMessages,
    private val clientInteractor: ProfileSettings,
    private val analyticsLib: AnalyticsService,
    appNotificationController: AppNotificationController,
    appNotificationBuilder: AppNotificationFactory,
    appUtils: DeviceHelper,
    resourceUtils: @JvmSuppressWildcards ResourceProvider,
) : BaseAuthViewModel<PhoneInputState>(
    appNotificationController,
    appNotificationBuilder,
    appUtils,
    resourceUtils,
) {

    /**
     * Handles for the code-request and credential-login jobs; hasRunningTasks reads both to block
     * back and collapse while work is in flight.
     */
    private var userCodeJob: Job? = null
    private var logInJob: Job? = null

    /**
     * These fields are the source of truth for the state; createState and the with* helpers copy
     * them into PhoneInputState, so a field change shows only after the next setState.
     */
    private var sheetMode: PhoneInputMode = PhoneInputMode.COLLAPSED
    /**
     * Starts from the shared template when one exists, else the helper's default.
     */
    private var phoneTemplate: PhoneTemplateEntity = getSharedPhoneTemplate() ?: PhoneTemplatesHelper.getDefaultTemplate()
    private var phoneNumber: String = ""
    private var linkErrorUrl: String? = null

    /**
     * Shared by every instance in the process, so the hidden effect in onInitialize is posted once
     * per process, not once per screen.
     */
    private companion object {
        private var firstAttachShown = false
    }

    /**
     * Returns true when the press is consumed: always while a job runs, or when an expanded sheet
     * is collapsed. False lets the caller handle back normally.
     */
    fun onBackPressed(): Boolean {
        if (hasRunningTasks()) return true
        if (sheetMode == PhoneInputMode.EXPANDED) {
            sheetMode = PhoneInputMode.COLLAPSED
            setState(withSheetState(requireState()))
            return true
        }
        return false
    }

    /**
     * A null phone is ignored entirely. A null template keeps the current one, and a non-empty
     * phone forces the sheet open so the restored number is visible.
     */
    fun restorePhone(
        phone: String?,
        template: PhoneTemplateEntity?,
    ) {
        if (phone == null) return
        phoneNumber = phone
        if (template != null) {
            phoneTemplate = template
        }
        if (phoneNumber.isNotEmpty()) {
            sheetMode = PhoneInputMode.EXPANDED
        }
        setState(withButtons(withSheetState(requireState())))
    }

    /**
     * The SMS retriever start is wrapped in runCatching, so a failure there does not stop the rest
     * of initialization.
     */
    override fun onInitialize() {
        super.onInitialize()
        // register sms retriever to get the auth code automatically from sms
        runCatching { smsRetrieverClient.startSmsRetriever() }
        authSettings.load()
        // Every settings update re-runs withButtons, because button enablement and the known-code
        // button depend on the loaded auth settings.
        authSettings.getSettingsUpdates()
            .onEach { refreshState() }
            .launchIn(this)
        // Permission results feed onReceivePermissionResult, which can resume a code request that
        // was paused for the calls permission.
        permissionsProvider.observeState()
            .onEach(::onReceivePermissionResult)
            .launchIn(this)
        // With nothing restored, the field is prefilled with the template's country code, so it
        // starts as a dialing prefix.
        if (phoneNumber.isEmpty()) {
            phoneNumber = phoneTemplate.code
        }
        setState(withSheetState(requireState()))
        // Only the first instance in the process reaches this post, because the flag is set first
        // and never reset here.
        if (!firstAttachShown) {
            firstAttachShown = true
            singleEvents.post(PhoneInputEffect.PhoneInputEffectHidden)
        }
    }

    /**
     * Treats a phone that is empty or equal to the bare country code as untouched, and only then
     * replaces template and prefix with the shared template; a number the user typed or restored
     * is left alone.
     */
    override fun onFirstAttachCompleted() {
        // need if phone number was not restored
        if (phoneNumber.isEmpty() || phoneNumber == phoneTemplate.code) {
            getSharedPhoneTemplate()?.let {
                phoneTemplate = it
                phoneNumber = it.code
                setState(
                    withFormattedPhone(
                        withButtons(
                            requireState(),
                        ),
                    ),
                )
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
    }

    /**
     * The input is normalized, then kept only if some template matches it; unmatched or empty
     * input leaves state unchanged. On a match, number, template and expanded mode are set, and
     * the state is rebuilt with formatting, buttons and mode.
     */
    fun applyPhone(phone: String) {
        if (phone.isNotEmpty()) {
            val normalizedPhone = PhoneFormatter.normalizeRussianNumber(phone)
            val matchedTemplate = PhoneTemplatesHelper.findTemplateForPhone(normalizedPhone)
            if (matchedTemplate != null) {
                phoneNumber = normalizedPhone
                phoneTemplate = matchedTemplate

                sheetMode = PhoneInputMode.EXPANDED

                setState(
                    withSheetState(
                        withButtons(
                            withFormattedPhone(
                                requireState().copy(
                                    phoneText = normalizedPhone,
                                    phoneTemplate = matchedTemplate,
                                ),
                            ),
                        ),
                    ),
                )
            }
        }
    }

    fun onSubmitClick() {
        requestUserCode()
    }

    /**
     * Only the template and flag hint change; the typed number is not reformatted here.
     */
    fun onTemplateSelected(template: PhoneTemplateEntity) {
        if (phoneTemplate != template) {
            phoneTemplate = template
            setState(withTemplateHint(requireState().copy(phoneTemplate = template)))
        }
    }

    /**
     * The equality check skips redundant state updates when the view echoes back the same text.
     */
    fun onPhoneTextInput(phone: String) {
        if (phoneNumber != phone) {
            phoneNumber = phone
            setState(withButtons(requireState().copy(phoneText = phone)))
        }
    }

    fun onPhoneHelpClick() {
        singleEvents.post(PhoneInputEffect.PhoneInputEffectNext)
    }

    /**
     * Reformats the stored number with the current template and re-evaluates the buttons.
     */
    fun updateFormattedPhone() {
        setState(withFormattedPhone(withButtons(requireState())))
    }

    /**
     * Initial state built from the fields. Both buttons start enabled, and withButtons later
     * applies the real enablement.
     */
    override fun createState(): PhoneInputState {
        return PhoneInputState(
            mode = sheetMode,
            phoneText = phoneNumber,
            phoneTemplate = phoneTemplate,
            needSelectPhone = true,
            countryFlagEmoji = resourceUtils.countryFlagEmoji(phoneTemplate.countryIsoCode),
            sendCodeButtonState = ButtonComponent.ButtonState.DEFAULT,
            knownCodeButtonState = ButtonComponent.ButtonState.DEFAULT,
            isKnownCodeButtonVisible = isKnowCodeAllowed(),
            isContentEnabled = true,
            isAuthProgressDialogVisible = false,
        )
    }

    /**
     * Does nothing unless handleErrorMessage stored a URL from the last whitelist error.
     */
    fun openErrorLink() {
        linkErrorUrl?.let {
            singleEvents.post(OpenUrlEvent(it, title = ""))
        }
    }

    fun openLicenseAgreement() {
        singleEvents.post(OpenUrlEvent(WebViewOpener.getUserAgreementUrl(), title = resourceUtils.getString(R.string.about_license_agreement)))
    }

    fun openPrivacyPolicy() {
        singleEvents.post(OpenUrlEvent(WebViewOpener.getPrivacyPolicyUrl(), title = resourceUtils.getString(R.string.about_privacy_policy)))
    }

    fun openRulesOfService() {
        singleEvents.post(OpenUrlEvent(WebViewOpener.getLegalUrl(), title = ""))
    }

    fun openPersonalDataPolicy() {
        singleEvents.post(OpenUrlEvent(WebViewOpener.getPrivacyPolicyUrl(), title = ""))
    }

    /**
     * The check avoids a state update when the sheet is already expanded.
     */
    fun onSheetExpand() {
        if (sheetMode != PhoneInputMode.EXPANDED) {
            sheetMode = PhoneInputMode.EXPANDED
            setState(withButtons(withSheetState(requireState())))
        }
    }

    /**
     * Unlike onBackPressed, this returns silently while a job runs, so the sheet stays open during
     * a request.
     */
    fun onCollapseClick() {
        if (hasRunningTasks()) return
        sheetMode = PhoneInputMode.COLLAPSED
        setState(withSheetState(requireState()))
    }

    /**
     * Only an INCOMING_CALLS result resumes the request. Because requestUserCode already set
     * isCallsPermissionRequested, the second pass skips the permission branch.
     */
    private fun onReceivePermissionResult(permissionResult: RequestPermissionResult) {
        if (permissionResult.permission == PermissionType.INCOMING_CALLS) {
            requestUserCode()
        }
    }

    /**
     * Extracts an optional "[description|url]" link part from the message.
     */
    private fun handleErrorMessage(msg: String) {
        // Parses an error such as "Blocked [Help|U]": '[' is at 8 and ']' at 15, so the text
        // becomes "Blocked ", the description becomes "Help" and the url becomes "U". Without '|',
        // the url is null. Without a closing ']' after '[', the whole message is kept as text. Any
        // exception falls back to the raw message with no link.
        var url: String?
        var error: String
        var errorDescription: String?

        try {
            val linkStartIndex = msg.indexOf('[')
            val linkEndIndex = if (linkStartIndex != -1) msg.indexOf(']', linkStartIndex) else -1

            if (linkStartIndex != -1 && linkEndIndex != -1) {
                error = msg.removeRange(linkStartIndex, minOf(linkEndIndex + 1, msg.length))

                val split = msg.substring(linkStartIndex + 1, linkEndIndex).split("|")
                errorDescription = split.getOrNull(0)
                url = split.getOrNull(1)
            } else {
                url = null
                errorDescription = null
                error = msg
            }
        } catch (e: Throwable) {
            url = null
            errorDescription = null
            error = msg
        }
        // Stored so openErrorLink can open it later, after the dialog is shown.
        linkErrorUrl = url

        singleEvents.post(PhoneInputEffect.ShowLinkDialog(error, errorDescription, url))
    }

    /**
     * Handle buttons state (disable/enable) according to current status.
     */
    private fun withButtons(state: PhoneInputState): PhoneInputState {
        // Buttons are disabled only when the number neither fits the template nor passes
        // isPhoneValid. The known-code button is shown only for a template match and when auth
        // settings allow it.
        val phoneWithTemplate = PhoneFormatter.matchesTemplate(phoneNumber, phoneTemplate)
        val buttonState = if (!phoneWithTemplate && !isPhoneValid) {
            ButtonComponent.ButtonState.DISABLED
        } else {
            ButtonComponent.ButtonState.DEFAULT
        }
        return state.copy(
            sendCodeButtonState = buttonState,
            knownCodeButtonState = buttonState,
            isKnownCodeButtonVisible = phoneWithTemplate && isKnowCodeAllowed(),
        )
    }

    private fun withTemplateHint(state: PhoneInputState): PhoneInputState {
        return state.copy(countryFlagEmoji = resourceUtils.countryFlagEmoji(phoneTemplate.countryIsoCode))
    }

    /**
     * Re-derives the displayed text from phoneNumber and phoneTemplate and refreshes the flag, so
     * these two fields must already be updated when it is called.
     */
    private fun withFormattedPhone(state: PhoneInputState): PhoneInputState {
        return withTemplateHint(
            state.copy(
                phoneText = PhoneFormatter.formatWithTemplate(phoneNumber, phoneTemplate),
                phoneTemplate = phoneTemplate,
                needSelectPhone = true,
            ),
        )
    }

    private fun withSheetState(state: PhoneInputState): PhoneInputState {
        return state.copy(mode = sheetMode)
    }

    private fun hasRunningTasks(): Boolean {
        return userCodeJob?.isActive == true || logInJob?.isActive == true
    }

    /**
     * A getter, so it is re-evaluated against the current phoneNumber on every read.
     */
    private val isPhoneValid: Boolean
        get() = PhoneDiscounts.hasBonus(phoneNumber)

    private fun refreshState() {
        setState(withButtons(requireState()))
    }

    /** Network requests */

    private fun requestUserCode() {
        // Order of gates: agreement first, then a single calls-permission prompt for flash-call
        // mode, then the network request.
        if (!isEulaAccepted()) {
            return
        }
        // The prompt is shown only when the settings for this number choose FLASH_CALL, the prompt
        // was never shown, the permission is missing and can still be requested. The flag is saved
        // before the effect is posted, so the prompt appears at most once.
        if (getTwoStepAuthMode() == TwoStepAuthMode.FLASH_CALL && !appPrefs.isCallsPermissionRequested && !permissionsProvider.hasPermissions() && permissionsProvider.canRequest()) {
            appPrefs.isCallsPermissionRequested = true
            singleEvents.post(PhoneInputEffect.PhoneInputEffectError)
            return
        }
        // A new request starts only when userCodeJob.isInactive is true.
        if (userCodeJob.isInactive) {
            // Content is disabled and the send button shows loading until the response arrives;
            // both are restored before the result is inspected.
            userCodeJob = launch {
                setState(
                    requireState().copy(
                        sendCodeButtonState = ButtonComponent.ButtonState.LOADING,
                        knownCodeButtonState = ButtonComponent.ButtonState.DISABLED,
                        isContentEnabled = false,
                    ),
                )
                // The template's country ISO code is sent with the raw stored number; flash-call
                // support is always declared.
                val result = authInteractor.requestUserCode(phoneNumber, phoneTemplate.countryIsoCode, isFlashCallSupported = true)
                setState(
                    requireState().copy(
                        sendCodeButtonState = ButtonComponent.ButtonState.DEFAULT,
                        knownCodeButtonState = ButtonComponent.ButtonState.DEFAULT,
                        isContentEnabled = true,
                    ),
                )
                // A captcha takes priority over the error checks. Its image is cached to a file
                // that is passed to the captcha screen with the current number and template.
                val captcha = result.captcha
                if (captcha != null) {
                    val file = bitmapUtils.saveBitmapToCache(captcha.captchaImage, "Acv432g0gkls4")
                    router.navigateTo(AuthCaptchaScreen(phoneNumber, phoneTemplate, captcha, file))
                } else if (result.error?.type == ApiErrorCode.USER_IN_BLACK_LIST) {
                    singleEvents.post(PhoneInputEffect.PhoneInputEffectClosed)
                } else if (result.error?.type == ApiErrorCode.AUTH_DISABLED_BY_WHITELIST) {
                    // For a whitelist error, a non-empty message goes through link parsing into a
                    // dialog; otherwise the generic formatted error notification is used.
                    val link = result.error?.message
                    if (!link.isNullOrEmpty()) {
                        handleErrorMessage(link)
                    } else {
                        addAuthErrorNotificationV2(result.error?.let { error -> apiErrorUtils.getMessageForApiError(error) })
                    }
                } else when {
                    result.status == ResultStatus.OK -> {
                        // The screen receives the mode and code length chosen by the server, and
                        // the entry is logged as successful.
                        router.navigateTo(AuthCodeScreen(phoneNumber, phoneTemplate, twoStepAuthMode = result.twoStepAuthMode, authCodeLength = result.authCodeLength))
                        analytics.logPhoneNumberEntered(true, false)
                    }

                    else -> {
                        // handle api error with a formatter
                        val errorMessage = result.error?.let { error ->
                            apiErrorUtils.getMessageForApiError(error)
                        }
                        addAuthErrorNotificationV2(errorMessage)
                        analytics.logPhoneNumberEntered(false, false)
                    }
                }
            }
        }
    }

    /**
     * Blocks the request only when the default location requires the agreement and the user has
     * not accepted the promo agreement. It then shows an error notification and posts the idle
     * effect.
     */
    private fun isEulaAccepted(): Boolean {
        // region where we need to show eula
        val isEulaMustBeAccepted = DefaultLocation.isEulaRequired()
        // is user accepted agreement
        val isUserAccepted = clientInteractor.isPromoAgreementAccepted
        if (!isUserAccepted && isEulaMustBeAccepted) {
            notificationController.showNotification(
                notificationBuilder.createError(
                    resourceUtils.getString(
                        R.string.error_need_accept_ppd_eula,
                    ),
                ),
            )
            singleEvents.post(PhoneInputEffect.PhoneInputEffectIdle)
            return false
        }
        return true
    }

    private fun isKnowCodeAllowed(): Boolean {
        // Settings are looked up by the current number and default location; a missing setting
        // yields false.
        return authSettings.findSetting(phoneNumber, DefaultLocation.getDefault())?.isKnowPasswordButtonVisible == true
    }

    /** Auth settings */

    private fun getTwoStepAuthMode(): TwoStepAuthMode? {
        // Null when no setting matches, which skips the flash-call permission branch in
        // requestUserCode.
        return authSettings.findSetting(phoneNumber, DefaultLocation.getDefault())?.authMode
    }
    /** User login */

    fun handleCredential(credential: PasswordCredential): Boolean {
        if (logInJob.isInactive) {
            val credentialPhone = credential.id
            val credentialPass = credential.password

            if (credentialPhone.isNotEmpty()
                && credentialPass.isNotEmpty()
                && PhoneFormatter.matchesAnyTemplate(credentialPhone)
            ) {
                logInJob = launch {
                    setState(
                        requireState().copy(isAuthProgressDialogVisible = true),
                    )
                    // The login sends no country code and passes the current agreement flags and
                    // the attribution id read at call time.
                    val result = authInteractor.login(
                        phone = credentialPhone,
                        password = credentialPass,
                        countryCode = null,
                        acceptedPersonalDataAgreement = clientInteractor.isProcessingPersonalDataAgreementAccepted,
                        acceptedPersonalDataAgreementExternal = clientInteractor.isPromoAgreementAccepted,
                        appsFlyerId = analyticsLib.getProviderId(AnalyticsService.AnalyticsProvider.APPS_FLYER),
                        processPaymentCards = true,
                    )
                    setState(
                        requireState().copy(isAuthProgressDialogVisible = false),
                    )
                    // On success only an effect is posted. On failure the credential's number is
                    // moved into the sheet and the sheet is expanded, so the user can continue
                    // with a code request.
                    if (result.isOk) {
                        singleEvents.post(PhoneInputEffect.PhoneInputEffectLoading)
                    } else {
                        // Save phone number to saved state
                        phoneNumber = credentialPhone
                        sheetMode = PhoneInputMode.EXPANDED
                        setState(withSheetState(requireState().copy(phoneText = credentialPhone)))
                    }
                }
                return true
            }
        } else {
            return true
        }
        return false
    }

    fun onNextButtonClick() {
        analytics.logUnusedHookThree()
        // A code request needs the same condition that enables the buttons in withButtons.
        if (PhoneFormatter.matchesTemplate(phoneNumber, phoneTemplate) || isPhoneValid) {
            requestUserCode()
        }
    }

    fun onDoneClick() {
        analytics.logUnusedHookThree()
        if (PhoneFormatter.matchesTemplate(phoneNumber, phoneTemplate) || isPhoneValid) {
            requestUserCode()
        }
    }

    fun onEulaChecked(isChecked: Boolean) {
        // Only the local agreement state is set here; isEulaAccepted reads it at submit time.
        clientInteractor.setAgreementsStateLocal(isPromoAgreementAccepted = isChecked)
    }

    fun onPpdChecked(isChecked: Boolean) {
        clientInteractor.setAgreementsStateLocal(isProcessingPersonalDataAgreementAccepted = isChecked)
    }

    /**
     * Goes to the code screen without a network request, so the mode and code length are null, but
     * still requires the agreement check.
     */
    fun proceedToNextScreen() {
        if (!isEulaAccepted()) {
            return
        }
        router.navigateTo(
            AuthCodeScreen(
                phone = phoneNumber,
                template = phoneTemplate,
                twoStepAuthMode = null,
                authCodeLength = null,
            ),
        )
    }
}
