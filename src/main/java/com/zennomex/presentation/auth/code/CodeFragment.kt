/*
 * Runs the screen where a user types the authorization code sent to their phone. It is built only
 * through newInstance, whose arguments onCreate reads back and passes to CodeViewModel. The view
 * model pushes CodeState through render and one-off CodeEffect events through handleEvent. Typed
 * code, menu, back and button taps go back to the view model. A "code not sent" bottom sheet is
 * kept in bottomSheet until it is dismissed, and it is dismissed again when the view is destroyed.
 */
package com.zennomex.presentation.auth.code

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import backpress.BackPressHandler
import com.zennomex.R
import com.zennomex.core.util.NullContextException
import com.zennomex.presentation.auth.AuthActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.core.resources.KeyboardUtils
import app.core.resources.ResourceProvider
import app.core.resources.StoreNavigator
import app.core.resources.withArgs
import app.ui.insets.IntentExtras.getParcelableCompat
import app.ui.insets.imeAndSystemBarsInsets
import app.ui.insets.setInsetsListener
import app.binding.AuthCodeBinding
import app.di.AppComponentHolder
import dialog.SheetDialog
import views.moveCursorToEnd
import errorlog.ErrorLogger
import app.dialog.DialogHostFragment
import app.dialog.TextStreamSource
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import screenstarter.AppScreenStarter
import app.inappnotification.factory.AppNotificationFactory
import app.settings.AppPreferences
import app.auth.di.CodeState
import tgf.core.auth.domain.entity.TwoStepAuthMode
import tgf.core.utils.phone.PhoneTemplateEntity
import tgf.feature.inappnotification.AppNotificationController
import app.core.ui.ViewEvent
import app.core.view.setOnSingleClick
import app.core.view.setVisibleState

class CodeFragment : DialogHostFragment<CodeState>(), BackPressHandler {

    /**
     * Read by the factory in viewModelDelegate, so it must be injected in onCreate before
     * viewModel is first read.
     */
    @Inject
    lateinit var viewModelProvider: javax.inject.Provider<CodeViewModel>

    @Inject
    lateinit var appScreenStarter: AppScreenStarter

    @Inject
    lateinit var authNavigator: ResourceProvider

    @Inject
    lateinit var errorLogger: ErrorLogger

    @Inject
    lateinit var appNotificationBuilder: AppNotificationFactory

    @Inject
    lateinit var appPrefs: AppPreferences

    @Inject
    lateinit var appNotificationController: AppNotificationController

    private var listener: TextStreamSource? = null

    private lateinit var binding: AuthCodeBinding

    /**
     * The factory ignores modelClass and returns whatever the provider gives. viewModels caches
     * the result in the fragment's ViewModelStore, so the provider is only asked on the first
     * access for that store. That first access is the setPhoneParams call in onCreate.
     */
    private val viewModelDelegate by viewModels<CodeViewModel> {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return viewModelProvider.get() as T
            }
        }
    }
    override val viewModel: CodeViewModel
        get() = viewModelDelegate

    /**
     * Written from the IME insets in onWindowInsetsChanged.
     */
    private var keyboardVisible = false
    /**
     * The "code not sent" sheet that is on screen, or null. onBottomSheetDismissed resets it, so
     * later dismiss calls through ?. do nothing.
     */
    private var bottomSheet: SheetDialog? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the host context does not implement TextStreamSource, the cast fails, listener stays
        // null, and start receives null.
        try {
            listener = context as TextStreamSource
        } catch (e: ClassCastException) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come first, because the next line's viewModel access runs the factory
        // that reads viewModelProvider.
        AppComponentHolder.getAuthInjector().injectCodePresenter(this)
        // ADJUST_RESIZE lets the layout shrink when the keyboard opens, together with the bottom
        // padding set from insets.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        setHasOptionsMenu(true)
        // Phone and template are required, and a missing one throws IllegalArgumentException. An
        // absent code length defaults to -1, and takeIf turns any value of zero or less into null.
        // For example, newInstance(..., null) leaves the key out, so the value read is -1 and then
        // null, while 6 passes through as 6.
        viewModel.setPhoneParams(
            phone = arguments?.getString(KEY_PHONE_NUMBER) ?: throw IllegalArgumentException("Phone is null or empty"),
            template = arguments?.getParcelable<PhoneTemplateEntity>(KEY_PHONE_NUMBER_TEMPLATE) ?: throw IllegalArgumentException("${javaClass.name} requires argument with key $KEY_PHONE_NUMBER_TEMPLATE of type ${PhoneTemplateEntity::class.java.name}"),
            twoStepAuthMode = arguments?.let { getParcelableCompat(it, KEY_TWO_STEP_AUTH_MODE, TwoStepAuthMode::class.java) },
            authCodeLength = arguments?.getInt(KEY_AUTH_CODE_LENGTH, -1)?.takeIf { it > 0 }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = AuthCodeBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The toolbar's Up arrow closes the screen the same way a back press does.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            viewModel.onCloseClick()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Code edits reach the view model only between onResume and onPause.
        binding.codeInput.setOnCodeChangedListener(null)
    }

    override fun onResume() {
        super.onResume()
        binding.codeInput.setOnCodeChangedListener(viewModel::onCodeChange)
    }

    override fun onDestroyView() {
        // The sheet is dismissed before the view goes away, so it cannot outlive the fragment's
        // view.
        bottomSheet?.dismiss()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.appBar.attachToActivity(activity as AppCompatActivity)
        binding.appBar.applyDefaultBackground()
        // Top padding equal to the status bar height keeps the app bar below it.
        binding.appBar.setPadding(0, appPrefs.statusBarHeight, 0, 0)
        (activity as AppCompatActivity).supportActionBar?.title = null

        binding.codeInput.letterSpacing = 0.15F

        binding.buttonRetry.setOnClickListener(::onResendButtonClick)

        // The listener may be null here if the host did not implement TextStreamSource.
        viewModel.start(view.context, listener)

        // Collected in the view lifecycle scope, so collection stops in onDestroyView and a
        // recreated view starts a fresh collector.
        viewModel.getStateFlow()
            .onEach {
                binding.buttonRetry.setSubtitle(it.subtitle)
                binding.buttonRetry.isEnabled = it.isEnabled
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        binding.root.setInsetsListener { insetsView, insets -> onWindowInsetsChanged(insetsView, insets) }
        binding.root.addOnLayoutChangeListener(::onLayoutChanged)
    }

    /**
     * Rebuilds every widget from the whole state on each call. An error text switches the input
     * into its error look, and disabled content is drawn at half opacity.
     */
    override fun render(viewState: CodeState) {
        //screen
        binding.codeScreenTitle.text = viewState.titleText
        binding.codeScreenDescription.text = viewState.descriptionText
        binding.codeScreenDescription.setVisibleState(viewState.descriptionText.isNotEmpty())

        //code input
        binding.codeInput.setErrorState(viewState.errorText != null)
        binding.codeErrorText.text = viewState.errorText
        // The text is rewritten on every render. The cursor moves to the end only when the state
        // asks for it.
        binding.codeInput.setText(viewState.codeText)
        if (viewState.needSelectCode) {
            binding.codeInput.moveCursorToEnd()
        }
        binding.codeInput.isEnabled = viewState.isContentEnabled
        binding.containerLayout.alpha = if (viewState.isContentEnabled) 1F else 0.5F

        // When codeInputData is null, the limits set earlier stay in place.
        if (viewState.codeInputData != null) {
            binding.codeInput.setLengthLimits(viewState.codeInputData.codeLength, viewState.codeInputData.maxInputLength)
        }

        // The helper is shown and masked only when helper data is present, and hidden otherwise.
        if (viewState.codeHelperData != null) {
            binding.codeScreenHelper.setVisibleState(true)
            binding.codeScreenHelper.applyMask(
                viewState.codeHelperData.textMask,
                viewState.codeHelperData.phoneTemplate,
                viewState.codeHelperData.codeLength
            )
        } else {
            binding.codeScreenHelper.setVisibleState(false)
        }
    }

    /**
     * Only CodeEffect is handled here; any other ViewEvent goes to the superclass.
     */
    override fun handleEvent(event: ViewEvent) {
        if (event is CodeEffect) {
            when (event) {
                is CodeEffect.ShowRequestPhoneCallSuccessNotification -> {
                    // After detach the context is null, which fails the check, so a
                    // NullContextException is recorded instead of a notification being shown.
                    if (context is ContextThemeWrapper) {
                        appNotificationController.showNotification(appNotificationBuilder.createSuccessBySubtitle(event.message))
                    } else {
                        FirebaseCrashlytics.getInstance().recordException(NullContextException())
                    }
                }
                CodeEffect.CodeEffectSubmitted -> hideKeyboard()
                // Focus is requested at once, but showing the keyboard is posted to the input's
                // message queue so it runs after the current pass.
                CodeEffect.CodeEffectIdle, CodeEffect.CodeEffectCallDone -> {
                    binding.codeInput.requestFocus()
                    binding.codeInput.post(::focusCodeInput)
                }
                CodeEffect.CodeEffectWrongCode -> {
                    // A local copy is kept so the null check still holds for startApp() and
                    // finish().
                    val activity = activity
                    if (activity != null) {
                        appScreenStarter.startApp(activity)
                        activity.finish()
                    }
                }
                CodeEffect.CodeEffectResend -> dismissBottomSheet()
                is CodeEffect.ShowCodeNotSentDialog -> showCodeNotSent(event.formattedPhone, event.isRobotCallEnabled)
                CodeEffect.CodeEffectCallRequested -> showCodeExpiredDialog()
                CodeEffect.CodeEffectClosed -> showFlashCallExpiredDialog()
                CodeEffect.CodeEffectExpired -> showAccountBlockedDialog()
                // The Loading effect puts the input into its success look.
                CodeEffect.CodeEffectLoading -> binding.codeInput.setSuccessState(true)
                CodeEffect.CodeEffectSuccess -> {
                    // Auth completes only when the host is AuthActivity. Otherwise the host's
                    // class name is logged, and it reads as null if the fragment is already
                    // detached.
                    val activity = activity as? FragmentActivity

                    val authActivity = activity as? AuthActivity
                    if (authActivity != null) {
                        authActivity.completeAuth()
                    } else {
                        errorLogger.logMessage("Activity is ${activity?.javaClass?.name} (is not AuthActivity)")
                    }
                }
            }
        } else {
            super.handleEvent(event)
        }
    }

    /**
     * Hides the keyboard and then builds a new sheet with four actions. Each action calls the view
     * model and dismisses the sheet. The call option is visible only when robot calls are enabled.
     */
    private fun showCodeNotSent(formattedPhone: String, isRobotCallEnabled: Boolean) {
        hideKeyboard()
        bottomSheet = SheetDialog.Builder().build(requireContext())
        // Inflated with no parent, because setContentView attaches it to the sheet.
        val contentView = layoutInflater.inflate(R.layout.bs_code_not_sent, null)
        contentView.findViewById<TextView>(R.id.phone_number).text = formattedPhone
        contentView.findViewById<View>(R.id.resend_code).setOnSingleClick(::onResendClick)
        contentView.findViewById<View>(R.id.request_call).apply {
            setOnSingleClick { onRequestCallClick() }
            setVisibleState(isRobotCallEnabled)
        }
        contentView.findViewById<View>(R.id.change_number).setOnSingleClick(::onChangeNumberClick)
        bottomSheet?.apply {
            setContentView(contentView)
            setOnBackPressed(::onBottomSheetCloseClick)
            setOnDismissListener(::onBottomSheetDismissed)
            // Once expanded, the peek height is set to the sheet's full height. Hiding the sheet
            // by dragging dismisses it through dismissDialogSafely and reports the close to the
            // view model.
            behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when (newState) {
                        BottomSheetBehavior.STATE_EXPANDED -> behavior.peekHeight = bottomSheet.height
                        BottomSheetBehavior.STATE_HIDDEN -> {
                            StoreNavigator.DialogUtils.dismissDialogSafely(this@CodeFragment.bottomSheet)
                            viewModel.onCloseTracked()
                        }
                        else -> Unit
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
            })
            show()
        }
    }

    private fun onRequestCallClick() {
        viewModel.onRequestPhoneCallClick()
        bottomSheet?.dismiss()
    }

    private fun onChangeNumberClick() {
        viewModel.onChangeNumberClick()
        bottomSheet?.dismiss()
    }

    /**
     * Back inside the sheet closes only the sheet, not the screen.
     */
    private fun onBottomSheetCloseClick() {
        bottomSheet?.dismiss()
    }

    /**
     * Clearing the field here covers every way the sheet can close, including swipe and back.
     */
    private fun onBottomSheetDismissed(dialog: DialogInterface) {
        bottomSheet = null
    }

    private fun onResendClick() {
        viewModel.onResendCodeClick()
        bottomSheet?.dismiss()
    }

    private fun hideKeyboard() {
        KeyboardUtils.hideKeyboardFromActivity(activity)
    }

    private fun dismissBottomSheet() {
        bottomSheet?.dismiss()
    }

    /**
     * Posted from handleEvent so it runs after the input has taken focus.
     */
    private fun focusCodeInput() {
        KeyboardUtils.showKeyboard(binding.codeInput)
    }

    private fun onLayoutSettled() {
    }

    private fun onResendButtonClick(view: View) {
        viewModel.onResendCodeAgain()
    }

    /**
     * Bottom padding follows whichever is taller, the keyboard or the system bars, so the content
     * stays above both.
     */
    private fun onWindowInsetsChanged(view: View, insets: WindowInsetsCompat) {
        keyboardVisible = insets.isVisible(WindowInsetsCompat.Type.ime())

        val bottomInset = insets.imeAndSystemBarsInsets.bottom
        binding.root.apply {
            setPadding(paddingLeft, paddingTop, paddingRight, bottomInset)
        }
    }

    private fun onLayoutChanged(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        onLayoutSettled()
    }

    /**
     * The keys are shared by newInstance, which writes them, and onCreate, which reads them.
     */
    companion object {

        private const val KEY_PHONE_NUMBER = "key_phone_number"
        private const val KEY_PHONE_NUMBER_TEMPLATE = "key_phone_number_template"
        private const val KEY_TWO_STEP_AUTH_MODE = "key_two_step_auth_mode"
        private const val KEY_AUTH_CODE_LENGTH = "key_auth_code_length"

        /**
         * Null optional values are left out of the bundle, and onCreate reads them back as null.
         */
        fun newInstance(phone: String, template: PhoneTemplateEntity, twoStepAuthMode: TwoStepAuthMode?, authCodeLength: Int?) = CodeFragment().withArgs {
            putString(KEY_PHONE_NUMBER, phone)
            putParcelable(KEY_PHONE_NUMBER_TEMPLATE, template)
            if (twoStepAuthMode != null) {
                putParcelable(KEY_TWO_STEP_AUTH_MODE, twoStepAuthMode)
            }
            if (authCodeLength != null) {
                putInt(KEY_AUTH_CODE_LENGTH, authCodeLength)
            }
        }
    }

    /**
     * Back closes the screen through the view model, the same as the Up arrow.
     */
    override fun onBackPressed() {
        viewModel.onCloseClick()
    }

    /**
     * A code-expired callback asks the view model to resend the code.
     */
    override fun onCodeExpired() {
        viewModel.onResendCodeAgain()
    }

    /**
     * A flash-call-expired callback asks the view model to retry sending.
     */
    override fun onFlashCallExpired() {
        viewModel.onResendCodeRetry()
    }

    /**
     * An account-blocked callback sends the user back through the view model.
     */
    override fun onAccountBlocked() {
        viewModel.onBack()
    }

}
