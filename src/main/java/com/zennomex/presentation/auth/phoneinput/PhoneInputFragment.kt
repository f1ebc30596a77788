/*
 * Runs the phone-number step of sign-in: it draws each PhoneInputState from the view model and
 * sends taps, typing, dialog buttons and hint results back to it. Injection in onCreate must come
 * before any view model use, binding is set in onCreateView, and onViewCreated builds the mask
 * watcher that render, onPause and onResume depend on. The watcher's listeners are attached in
 * onResume and swapped for no-ops in onPause, so text and template changes reach the view model
 * only while the fragment is resumed. One-off PhoneInputEffect events show dialogs, move the
 * keyboard, call into AuthActivity or start a saved-credential lookup. If no password credential
 * comes back, the lookup falls back to the phone hint launcher.
 */
package com.zennomex.presentation.auth.phoneinput

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope

import location.DefaultLocation

import backpress.BackPressHandler

import app.dialog.DialogHostFragment

import com.zennomex.R
import com.zennomex.core.util.viewModelFromProvider
import com.zennomex.presentation.auth.AuthActivity
import com.zennomex.ui.view.edittext.AuthEditText

import app.binding.AuthPhoneInputBinding

import app.di.AppComponentHolder

import dialog.InfoDialogFragment
import dialog.LoadingDialogFragment

import errorlog.ErrorLogger

import app.core.ui.ViewEvent

import app.android.extensions.hideKeyboard as closeKeyboard
import app.ui.insets.getImeAndSystemBarsInsets
import app.ui.insets.IntentExtras
import app.android.extensions.showKeyboard as openKeyboard
import app.ui.insets.setInsetsListener

import app.inappnotification.factory.AppNotificationFactory

import javax.inject.Inject

import kotlinx.coroutines.launch

import logging.Logger

import app.permissions.PermissionsManager

import auth.phone.AgreementTextBinder
import auth.phone.PhoneInputMode
import auth.phone.PhoneInputState

import app.phonehint.PhoneHintLauncher
import app.phone.PhoneNumberCallback


import app.phone2.PhoneMaskTextWatcher

import app.settings.AppPreferences

import tgf.core.utils.phone.PhoneTemplateEntity

import app.ui.theme.ThemeAttrs

import app.core.resources.KeyboardUtils
import app.core.resources.ResourceProvider
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetPasswordOption
import androidx.credentials.PasswordCredential


class PhoneInputFragment : DialogHostFragment<PhoneInputState>(), BackPressHandler,
    PhoneNumberCallback {

    /**
     * Feeds the viewModelFromProvider delegate below. It is filled by the injection call in
     * onCreate, so the view model must not be touched before that call.
     */
    @Inject
    lateinit var viewModelProvider: javax.inject.Provider<PhoneInputViewModel>
    @Inject
    lateinit var resourceUtils: ResourceProvider
    @Inject
    lateinit var errorLogger: ErrorLogger
    @Inject
    lateinit var featureToggles: AppNotificationFactory
    @Inject
    lateinit var appPrefs: AppPreferences
    @Inject
    lateinit var codeInputHelper: PermissionsManager

    /**
     * Kept as fields so onResume reattaches the same function references that onPause replaced
     * with empty lambdas.
     */
    private val phoneTextListener = this::onPhoneTextChanged
    private val phoneTemplateListener = this::onPhoneTemplateChanged

    /**
     * Created in onViewCreated. render, onPause and onResume read it, so none of them may run
     * before a view exists, or the lateinit access throws.
     */
    private lateinit var phoneMaskTextWatcher: PhoneMaskTextWatcher<AuthEditText>

    private lateinit var binding: AuthPhoneInputBinding

    /**
     * Created lazily on first access. The first access is restorePhone in onCreate, after
     * injection.
     */
    override val viewModel: PhoneInputViewModel by viewModelFromProvider {
        viewModelProvider
    }

    /**
     * Holds the most recently built info dialog; each show call overwrites it.
     */
    private var activeDialog: InfoDialogFragment? = null
    /**
     * Null means no mode has been applied to the current view yet, so applyViewMode sets the end
     * values at once instead of animating. onViewCreated resets it so a recreated view takes that
     * path again.
     */
    private var viewMode: PhoneInputMode? = null

    /**
     * The fragment is passed twice. It also implements PhoneNumberCallback, whose
     * onPhoneNumberEntered forwards non-empty numbers to the view model.
     */
    private val presenterHelper: PhoneHintLauncher = PhoneHintLauncher(this, this)

    /**
     * Hands the agreement text, both checkboxes and the view model's check and open handlers to
     * AgreementTextBinder. It needs binding, so it is called from onViewCreated.
     */
    private fun setupAgreements() {
        AgreementTextBinder.bindAgreements(
            resourceUtils,
            binding.publicOfferDescription,
            binding.promoCheck,
            binding.personalDataCheck,
            viewModel::onEulaChecked,
            viewModel::onPpdChecked,
            viewModel::openLicenseAgreement,
            viewModel::openPrivacyPolicy,
            viewModel::openRulesOfService,
            viewModel::openPersonalDataPolicy
        )
    }

    /**
     * Without an attached activity nothing runs, not even the phone hint fallback. Only a
     * credential of type PasswordCredential goes to the view model; any other result or a thrown exception is
     * logged and falls through to the hint flow.
     */
    private fun requestCredentials() {
        val activity = activity ?: return

        // getCredential suspends, so it runs in lifecycleScope rather than blocking the UI thread.
        lifecycleScope.launch {
            val credentialsClient = CredentialManager.create(activity)
            try {
                // Only saved passwords are requested, through a single GetPasswordOption.
                val credentialRequest = GetCredentialRequest(listOf(GetPasswordOption()))

                val response = credentialsClient.getCredential(
                    activity,
                    credentialRequest
                )
                val credential = response.credential

                if (credential is PasswordCredential) {
                    viewModel.handleCredential(credential)
                    // return@launch leaves only the coroutine, which skips the hint fallback
                    // below.
                    return@launch
                }
            } catch (e: Exception) {
                Logger.error(e)
            }

            // No saved credential was picked: fall back to the phone hint flow
            presenterHelper.execute()
        }
    }

    /**
     * Disabling both blocks input and dims the views. For example, isContentEnabled false gives
     * alpha 0.5 on the app bar, title, flag and phone field. The checkboxes are disabled but their
     * alpha is left alone, because applyViewMode animates it.
     */
    private fun setButtonsEnabled(isEnabled: Boolean) {
        binding.appBar.isEnabled = isEnabled
        binding.phoneEditText.isEnabled = isEnabled
        binding.promoCheck.isEnabled = isEnabled
        binding.personalDataCheck.isEnabled = isEnabled
        val alpha = if (isEnabled) {
            1f
        } else {
            .5f
        }
        binding.appBar.alpha = alpha
        binding.headerTitle.alpha = alpha
        binding.countryFlagEmoji.alpha = alpha
        binding.phoneEditText.alpha = alpha
    }

    /**
     * The dialog cannot be cancelled by back or an outside tap, so only its buttons close it. Its
     * positive button reaches onPositiveClick with DIALOG_TAG_ACCESS_RESTRICTED, which calls
     * openErrorLink.
     */
    private fun showAccessRestrictedDialog(text: String, buttonText: String?, url: String?) {
        // getString and childFragmentManager need an attached fragment, so nothing is shown
        // without an activity.
        if (activity == null) {
            return
        }

        activeDialog = with(InfoDialogFragment.Builder()) {
            setTitle(text)
            setTitleGravity(Gravity.CENTER_HORIZONTAL)

            setNegativeButtonText(getString(R.string.common_close))

            setCancelable(false)
            setCanceledOnTouchOutside(false)
            setAnimationStyle(R.style.DialogFadeAnimationStyle)

            // The positive button needs both values. For example, buttonText "Open" with a null
            // url yields a dialog with only a close button.
            if (!buttonText.isNullOrEmpty() && !url.isNullOrEmpty()) {
                setPositiveButtonText(buttonText)
            }
            build()
        }
        activeDialog?.showSafely(childFragmentManager, DIALOG_TAG_ACCESS_RESTRICTED)
    }

    /**
     * Its buttons are routed by DIALOG_TAG_REQUEST_CALLS_PERMISSION: allow calls onPhoneHelpClick,
     * and the negative button calls onSubmitClick.
     */
    private fun showCallsPermissionDialog() {
        if (activity == null) {
            return
        }

        val positiveButtonText = getString(R.string.actions_allow)

        activeDialog = with(InfoDialogFragment.Builder()) {
            setTitle(getString(R.string.authorization_request_calls_permission_title))
            setTitleGravity(Gravity.CENTER_HORIZONTAL)

            setDescription(getString(R.string.authorization_request_calls_permission_subtitle))

            setPositiveButtonText(positiveButtonText)
            setNegativeButtonText(getString(R.string.authorization_request_calls_permission_negative_button))

            setCancelable(false)
            setCanceledOnTouchOutside(false)
            setAnimationStyle(R.style.DialogFadeAnimationStyle)

            build()
        }
        activeDialog?.showSafely(childFragmentManager, DIALOG_TAG_REQUEST_CALLS_PERMISSION)
    }

    /**
     * The early return means repeated renders with the same mode never restart animations. It also
     * means a change to isKnownCodeButtonVisible alone is not applied until the mode changes.
     */
    private fun applyViewMode(newMode: PhoneInputMode, isKnownCodeButtonVisible: Boolean) {
        if (viewMode == newMode) {
            return
        }

        Logger.debug("applyViewMode $viewMode -> $newMode")

        // Progress 0 is the start of the root's transition (collapsed) and 1 is its end
        // (expanded). A first application jumps there instead of transitioning.
        when (newMode) {
            PhoneInputMode.COLLAPSED -> {
                if (viewMode == null) {
                    binding.root.progress = 0f
                } else {
                    binding.root.transitionToStart()
                }
            }

            PhoneInputMode.EXPANDED -> {
                if (viewMode == null) {
                    binding.root.progress = 1f
                } else {
                    binding.root.transitionToEnd()
                }
            }
        }

        val isPromoVisible = newMode == PhoneInputMode.EXPANDED && DefaultLocation.isPromoAgreementEnabled
        // Example: going from collapsed to expanded with the promo flag on fades the checkbox from
        // 0 to 1 over 300 ms after a 300 ms delay. Collapsing fades it out at once over 300 ms.
        if (viewMode == null) {
            binding.promoCheck.alpha = if (isPromoVisible) 1f else 0f
        } else if (isPromoVisible || binding.promoCheck.isVisible) {
            binding.promoCheck.animate()
                .alpha(if (isPromoVisible) 1f else 0f)
                .setDuration(300)
                .setStartDelay(if (isPromoVisible) 300 else 0)
                .start()
        }

        val isPersonalDataVisible =
            newMode == PhoneInputMode.EXPANDED && DefaultLocation.isPersonalDataAgreementEnabled
        if (viewMode == null) {
            binding.personalDataCheck.alpha = if (isPersonalDataVisible) 1f else 0f
        } else if (isPersonalDataVisible || binding.personalDataCheck.isVisible) {
            binding.personalDataCheck.animate()
                .alpha(if (isPersonalDataVisible) 1f else 0f)
                .setDuration(300)
                .setStartDelay(if (isPersonalDataVisible) 300 else 0)
                .start()
        }

        // Switched at once with no fade, and shown only in the collapsed mode.
        binding.publicOfferDescription.isVisible = newMode == PhoneInputMode.COLLAPSED

        val isKnownCodeVisible = newMode == PhoneInputMode.EXPANDED && isKnownCodeButtonVisible
        if (viewMode == null) {
            binding.knownCodeButton.alpha = if (isKnownCodeVisible) 1f else 0f
        } else if (isKnownCodeVisible || binding.knownCodeButton.isVisible) {
            binding.knownCodeButton.animate()
                .alpha(if (isKnownCodeVisible) 1f else 0f)
                .setDuration(300)
                .setStartDelay(if (isKnownCodeVisible) 300 else 0)
                .start()
        }

        // The next button always animates after the first application, with no visibility check.
        val isNextButtonVisible = newMode == PhoneInputMode.EXPANDED
        if (viewMode == null) {
            binding.nextButton.alpha = if (isNextButtonVisible) 1f else 0f
        } else {
            binding.nextButton.animate()
                .alpha(if (isNextButtonVisible) 1f else 0f)
                .setDuration(300)
                .setStartDelay(if (isNextButtonVisible) 300 else 0)
                .start()
        }

        // Stored last, because every check above compares against the previous mode.
        viewMode = newMode
    }

    private fun focusPhoneInput() {
        KeyboardUtils.showKeyboard(binding.phoneEditText)
    }

    private fun onPhoneTextChanged(text: String) {
        viewModel.onPhoneTextInput(text)
    }

    private fun onPhoneTemplateChanged(template: PhoneTemplateEntity) {
        viewModel.onTemplateSelected(template)
    }

    /**
     * Only IME_ACTION_DONE is consumed. Other actions return false so the default editor handling
     * still runs.
     */
    private fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        return when (actionId) {
            EditorInfo.IME_ACTION_DONE -> {
                viewModel.onDoneClick()
                true
            }

            else -> false
        }
    }

    private fun onPhoneClick(v: View) {
        viewModel.onSheetExpand()
    }

    /**
     * Gaining focus, like a click, asks the view model to expand; losing focus does nothing.
     */
    private fun onPhoneFocusChanged(v: View, isFocused: Boolean) {
        Logger.debug("phoneEditText focus changed isFocused=$isFocused")
        if (isFocused) {
            viewModel.onSheetExpand()
        }
    }

    /**
     * nextButton leads to onNextButtonClick, while knownCodeButton leads to proceedToNextScreen.
     */
    private fun onCodeButtonClick(v: View) {
        viewModel.onNextButtonClick()
    }

    private fun onContinueClick(v: View) {
        viewModel.proceedToNextScreen()
    }

    /**
     * The template is applied before the text comparison, so the formatted phone is checked under
     * the state's template. setText runs only when the field's formatted text differs, which
     * leaves matching input untouched.
     */
    override fun render(state: PhoneInputState) {
        Logger.debug("renderState")

        setButtonsEnabled(state.isContentEnabled)

        applyViewMode(state.mode, state.isKnownCodeButtonVisible)

        binding.countryFlagEmoji.text = state.countryFlagEmoji
        if (phoneMaskTextWatcher.getTemplate() != state.phoneTemplate) {
            phoneMaskTextWatcher.setPhoneTemplate(state.phoneTemplate)
        }
        if (phoneMaskTextWatcher.getFormattedPhone() != state.phoneText) {
            binding.phoneEditText.setText(state.phoneText)
        }

        // The keyboard follows the mode on every render. Collapsed hides it and drops focus;
        // expanded focuses the field and shows it.
        if (state.mode == PhoneInputMode.COLLAPSED) {
            binding.phoneEditText.closeKeyboard()
            binding.phoneEditText.clearFocus()
        } else {
            binding.phoneEditText.requestFocus()
            binding.phoneEditText.openKeyboard()
        }

        binding.nextButton.setState(state.sendCodeButtonState)
        binding.knownCodeButton.setState(state.knownCodeButtonState)

        // The loading dialog is shown or dismissed by tag on each render, so its visibility always
        // matches the state.
        if (state.isAuthProgressDialogVisible) {
            LoadingDialogFragment.show(
                childFragmentManager,
                resourceUtils.getString2(R.string.loader_authorization_in_progress),
                DIALOG_TAG_AUTH_PROGRESS
            )
        } else {
            LoadingDialogFragment.dismiss(childFragmentManager, DIALOG_TAG_AUTH_PROGRESS)
        }
    }

    override fun onPhoneNumberEntered(phoneNumber: String) {
        // An empty hint result is ignored.
        if (phoneNumber.isNotEmpty()) {
            viewModel.applyPhone(phoneNumber)
        }
    }

    override fun onNegativeClick(tag: String?) {
        super.onNegativeClick(tag)
        if (tag == DIALOG_TAG_REQUEST_CALLS_PERMISSION) {
            viewModel.onSubmitClick()
        }
    }

    override fun onBackPressed() {
        // A false result means the view model did not handle back, and the host activity is
        // finished.
        if (!viewModel.onBackPressed()) {
            activity?.finish()
        }
    }

    /**
     * Effects go to their handlers; any other event goes to the base class.
     */
    override fun handleEvent(event: ViewEvent) {
        when (event) {
            is PhoneInputEffect -> when (event) {
                PhoneInputEffect.PhoneInputEffectDone -> {
                    Logger.debug("event ShowKeyboard")
                    binding.phoneEditText.requestFocus()
                    // The keyboard request is posted so it runs on a later pass of the UI queue,
                    // after the focus request.
                    binding.phoneEditText.post {
                        focusPhoneInput()
                    }
                }

                PhoneInputEffect.PhoneInputEffectIdle -> {
                    KeyboardUtils.hideKeyboardFromActivity(activity)
                }

                PhoneInputEffect.PhoneInputEffectClosed ->
                    showAccountBlockedDialog()

                PhoneInputEffect.PhoneInputEffectError ->
                    showCallsPermissionDialog()

                // The safe cast makes this a no-op when the host is not AuthActivity.
                PhoneInputEffect.PhoneInputEffectNext ->
                    (activity as? AuthActivity)?.requestCallPermission()

                is PhoneInputEffect.ShowLinkDialog ->
                    showAccessRestrictedDialog(event.text, event.buttonText, event.url)

                // Starts the credential lookup, which falls back to the phone hint when no
                // password credential is returned.
                PhoneInputEffect.PhoneInputEffectHidden ->
                    requestCredentials()

                PhoneInputEffect.PhoneInputEffectLoading -> {
                    val activity = activity
                    if (activity is AuthActivity) {
                        activity.completeAuth()
                    } else {
                        // Logs the actual host class name, or null, instead of completing.
                        errorLogger.logMessage("Activity is ${activity?.javaClass?.name} (is not AuthActivity)")
                    }
                }
            }

            else -> super.handleEvent(event)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come first, because restorePhone below is the first access to the view
        // model.
        AppComponentHolder.getAuthInjector().injectPhoneInputFragment(this)

        // With this mode the window resizes when the keyboard opens.
        activity?.window?.setSoftInputMode(SOFT_INPUT_ADJUST_RESIZE)

        // Needed so onOptionsItemSelected receives the home item.
        setHasOptionsMenu(true)

        // Either value is null when it is missing from arguments or when arguments is null.
        // newInstance skips null inputs.
        val phoneNumber = arguments?.getString(KEY_PHONE_NUMBER)
        val template = arguments?.let {
            IntentExtras.getParcelableCompat(it, KEY_PHONE_NUMBER_TEMPLATE, PhoneTemplateEntity::class.java)
        }
        viewModel.restorePhone(phoneNumber, template)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = AuthPhoneInputBinding.inflate(inflater, container, false).apply {
        // binding is set before the root is returned, so onViewCreated can use it.
        binding = this
    }.root

    override fun onDestroyView() {
        super.onDestroyView()
        Logger.debug("onDestroyView")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Home/up collapses the sheet through the view model and is consumed.
            viewModel.onCollapseClick()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Empty lambdas stop text and template changes from reaching the view model while paused.
        phoneMaskTextWatcher.setRawTextListener {}
        phoneMaskTextWatcher.setTemplateListener {}
    }

    override fun onResume() {
        super.onResume()
        phoneMaskTextWatcher.setRawTextListener(phoneTextListener)
        phoneMaskTextWatcher.setTemplateListener(phoneTemplateListener)
    }

    override fun onStart() {
        super.onStart()
        // Called on every start, including a return from the background.
        viewModel.updateFormattedPhone()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewMode = null

        with(binding.appBar) {
            // The unchecked cast requires the host to be an AppCompatActivity, and it throws
            // otherwise.
            attachToActivity(activity as AppCompatActivity)
            applyDefaultBackground()
            // The top padding pushes the bar's content below the status bar, whose height comes
            // from the preferences.
            setPadding(0, appPrefs.statusBarHeight, 0, 0)
        }

        ((activity as AppCompatActivity).supportActionBar)?.title = null

        // The mask text colour is read from the theme attribute of the view's context.
        phoneMaskTextWatcher = PhoneMaskTextWatcher(
            binding.phoneEditText,
            ThemeAttrs.getThemeAttrForContext(
                view.context,
                R.attr.cm_code_mask_text_color
            )
        )

        binding.phoneEditText.setOnEditorActionListener { v: TextView, actionId: Int, event: KeyEvent? ->
            onEditorAction(v, actionId, event)
        }
        binding.phoneEditText.setOnClickListener(::onPhoneClick)
        binding.phoneEditText.setOnFocusChangeListener(::onPhoneFocusChanged)

        binding.nextButton.setOnClickListener(::onCodeButtonClick)

        binding.knownCodeButton.setButtonColor(0)
        binding.knownCodeButton.setOnClickListener(::onContinueClick)

        setupAgreements()

        binding.root.setInsetsListener { insetsView, insets ->
            applyWindowInsets(insetsView, insets)
        }
    }

    /**
     * Only the bottom padding changes, set to the bottom of the combined IME and system-bar insets
     * so the content sits above the keyboard. For example, a 900-pixel bottom inset gives 900
     * pixels of padding, while left, top and right are kept.
     */
    private fun applyWindowInsets(view: View, insets: WindowInsetsCompat) {
        val listeningInsets = insets.getImeAndSystemBarsInsets()
        binding.root.setPadding(
            binding.root.paddingLeft,
            binding.root.paddingTop,
            binding.root.paddingRight,
            listeningInsets.bottom
        )
    }

    override fun onPositiveClick(tag: String?) {
        super.onPositiveClick(tag)
        // Tags tell the two dialogs apart: calls-permission leads to onPhoneHelpClick, and
        // access-restricted leads to openErrorLink.
        if (tag == DIALOG_TAG_REQUEST_CALLS_PERMISSION) {
            viewModel.onPhoneHelpClick()
        } else if (tag == DIALOG_TAG_ACCESS_RESTRICTED) {
            viewModel.openErrorLink()
        }
    }

    companion object {

        /**
         * These tags match shown dialogs to the click callbacks and to the loading dialog
         * dismissal.
         */
        private const val DIALOG_TAG_AUTH_PROGRESS = "tag_auth_progress_dialog"
        private const val DIALOG_TAG_REQUEST_CALLS_PERMISSION = "tag_request_calls_permission"
        private const val DIALOG_TAG_ACCESS_RESTRICTED = "tag_access_restricted_dialog"

        const val KEY_PHONE_NUMBER = "key_phone_number"
        const val KEY_PHONE_NUMBER_TEMPLATE = "key_phone_number_template"

        /**
         * Null arguments are left out of the bundle, so onCreate reads null for them.
         */
        fun newInstance(phone: String?, template: PhoneTemplateEntity?): PhoneInputFragment {
            return PhoneInputFragment().apply {
                arguments = Bundle().apply {
                    if (phone != null) {
                        putString(KEY_PHONE_NUMBER, phone)
                    }
                    if (template != null) {
                        putParcelable(KEY_PHONE_NUMBER_TEMPLATE, template)
                    }
                }
            }
        }
    }
}
