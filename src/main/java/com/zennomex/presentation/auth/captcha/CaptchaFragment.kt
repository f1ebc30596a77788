/*
 * Shows the captcha step of sign-in. newInstance packs the phone, its template, the captcha image
 * path, the description and the digits-only flag into arguments, and onCreate reads them back into
 * the view model. From then on the view model drives the screen. render copies each state into the
 * layout. handleEvent focuses the input, hides the keyboard or opens a bottom sheet offering a new
 * image, a robot call or help. Injection must run in onCreate before the lazy viewModel is first
 * touched, because its factory reads the injected provider.
 */
package com.zennomex.presentation.auth.captcha

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.dialog.DialogHostFragment
import com.zennomex.R
import com.zennomex.designsystem.textinput.InputType
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.binding.AuthCaptchaBinding
import app.di.AppComponentHolder
import dialog.SheetDialog
import app.core.ui.ViewEvent
import java.io.File
import javax.inject.Inject
import javax.inject.Provider
import backpress.BackPressHandler
import app.settings.AppPreferences
import app.captcha.injection.CaptchaState as CaptchaViewState
import tgf.core.auth.domain.entity.CaptchaEntity
import tgf.core.utils.phone.PhoneTemplateEntity
import app.ui.insets.getImeAndSystemBarsInsets
import app.ui.insets.setInsetsListener
import utils.DialogUtils
import app.core.resources.KeyboardUtils
import app.core.resources.ResourceProvider
import utils.withArgs
import app.core.view.setOnSingleClick
import app.core.view.setVisibleState

/** Экран ввода капчи при авторизации. */
class CaptchaFragment :
    DialogHostFragment<CaptchaViewState>(),
    BackPressHandler {

    /**
     * The factory returns this provider's instance, and it is read only when the viewModel
     * delegate first creates the model.
     */
    @Inject
    lateinit var viewModelProvider: Provider<CaptchaViewModel>

    @Inject
    lateinit var resourceProvider: ResourceProvider

    /**
     * Only statusBarHeight is read here, and it is used as the app bar's top padding.
     */
    @Inject
    lateinit var appPrefs: AppPreferences

    /**
     * Holds the open sheet, or null when none is shown; its dismiss listener resets it to null,
     * and CaptchaBottomSheetCallback reads it through the fragment.
     */
    private var bottomSheet: SheetDialog? = null
    /**
     * Assigned in onCreateView, so render, the listeners and the insets code must not run before
     * the view exists.
     */
    private lateinit var binding: AuthCaptchaBinding

    /**
     * Scoped to this fragment's store, so the factory, and with it the provider, is consulted only
     * when no instance is stored yet.
     */
    override val viewModel: CaptchaViewModel by viewModels {
        CaptchaViewModelFactory(this)
    }

    /**
     * Leaves unconditionally, unlike back press and the home button, which go through
     * goBackIfAllowed.
     */
    override fun onAccountBlocked() {
        viewModel.goBack()
    }

    override fun onBackPressed() {
        viewModel.goBackIfAllowed()
    }

    /**
     * For Failure, the message is shown as the phone number in the sheet and retryable decides
     * whether the call option is visible; unmatched events fall through to the base class.
     */
    override fun handleEvent(event: ViewEvent) {
        when (event) {
            CaptchaEvent.Verified -> focusCodeInput()
            CaptchaEvent.Dismissed -> hideKeyboard()
            is CaptchaEvent.Failure ->
                showCantEnterCaptchaSheet(
                    formattedPhone = event.message,
                    isRobotCallEnabled = event.retryable
                )
            else -> super.handleEvent(event)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppComponentHolder.getAuthInjector().injectCaptchaPresenter(this)
        // Phone and template are required and throw IllegalArgumentException when missing; a
        // missing path or description becomes null and a missing digits flag becomes false.
        viewModel.setupCaptcha(
            phone = arguments?.getString(KEY_PHONE_NUMBER)
                ?: throw IllegalArgumentException("Phone is null or empty"),
            template = arguments?.getParcelable<PhoneTemplateEntity>(KEY_PHONE_NUMBER_TEMPLATE)
                ?: throw IllegalArgumentException(
                    javaClass.name + " requires argument with key key_phone_number_template of type " +
                        PhoneTemplateEntity::class.java.name
                ),
            captchaFilePath = arguments?.getString(KEY_CAPTCHA_FILE_PATH),
            captchaDescription = arguments?.getString(KEY_CAPTCHA_DESCRIPTION),
            captchaOnlyDigits = arguments?.getBoolean(KEY_CAPTCHA_ONLY_DIGITS)
        )
        // Needed so onOptionsItemSelected receives the home item.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = AuthCaptchaBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The app bar becomes the activity's action bar, whose title is then cleared.
        binding.appBar.attachToActivity(
            activity as AppCompatActivity
        )
        binding.appBar.applyDefaultBackground()
        binding.appBar.setPadding(0, appPrefs.statusBarHeight, 0, 0)
        (activity as AppCompatActivity).supportActionBar?.title = null

        setupInputListeners()

        // The bottom padding follows the combined keyboard and system bar inset, keeping the send
        // button above the keyboard.
        binding.root.setInsetsListener { _, insets ->
            val bottomInset = insets.getImeAndSystemBarsInsets().bottom
            binding.root.setPadding(
                binding.root.paddingLeft,
                binding.root.paddingTop,
                binding.root.paddingRight,
                bottomInset
            )
        }
    }

    /**
     * Fields of the entity are applied only when it is present, so a null entity leaves the
     * previous image, description and input type on screen.
     */
    override fun render(viewState: CaptchaViewState) {
        val captchaEntity = viewState.captchaEntity
        if (captchaEntity != null) {
            with(captchaEntity) {
                binding.captchaDescription.text = captchaDescription
                binding.captchaImage.setImageBitmap(captchaImage)
                binding.textField.inputType =
                    if (captchaOnlyDigits) InputType.NUMBER else InputType.TEXT
            }
        }
        binding.textField.text = viewState.captchaText
        // Puts the cursor at the end: text "ab12" gives selection 4, and null text gives 0.
        binding.textField.editText.setSelection(viewState.captchaText?.length ?: 0)
        binding.textField.isEnabled = viewState.isInputEnabled
        binding.buttonSend.setState(viewState.confirmState)
        binding.loaderContainer.setVisibleState(viewState.isLoading)
    }

    /**
     * Home is consumed and returns true; any other item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> viewModel.goBackIfAllowed()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    private fun hideKeyboard() {
        KeyboardUtils.hideKeyboardFromActivity(activity)
    }

    /**
     * Runs 100 ms later and reads the length at that moment, so the cursor lands at the end of
     * whatever text is present then.
     */
    private fun focusCodeInput() {
        val editText = binding.textField.editText
        editText.postDelayed({
            val selection = editText.text?.length ?: 0
            editText.requestFocus()
            editText.setSelection(selection)
            KeyboardUtils.showKeyboard(editText)
        }, 100L)
    }

    /**
     * Send submits the field's current text, every edit is forwarded to the view model, and the
     * right icon asks for a new captcha.
     */
    private fun setupInputListeners() {
        binding.buttonSend.setOnSingleClick {
            viewModel.submitCaptcha(binding.textField.text.toString())
        }

        binding.textField.addTextChangeListener {
            viewModel.onCaptchaChanged(it.toString())
        }

        binding.textField.setIconClickListeners(rightIconClickListener = {
            viewModel.resendCaptcha()
        })
    }

    /**
     * Each option first calls the view model and then dismisses the sheet. The dismiss listener
     * clears the field and refocuses the input, so however the sheet closes, the keyboard returns
     * to the code field.
     */
    private fun showCantEnterCaptchaSheet(formattedPhone: String, isRobotCallEnabled: Boolean) {
        hideKeyboard()
        bottomSheet = SheetDialog.Builder().build(requireContext())
        val view = layoutInflater.inflate(R.layout.bs_cant_enter_captcha, null)
        view.findViewById<TextView>(R.id.phone_number).text = formattedPhone
        view.findViewById<View>(R.id.refresh_image).setOnSingleClick {
            viewModel.resendCaptcha()
            bottomSheet?.dismiss()
        }
        view.findViewById<View>(R.id.request_call).apply {
            setOnSingleClick {
                viewModel.onRobotCallClick()
                bottomSheet?.dismiss()
            }
            setVisibleState(isRobotCallEnabled)
        }
        view.findViewById<View>(R.id.change_number).setOnSingleClick {
            viewModel.showHelp()
            bottomSheet?.dismiss()
        }
        bottomSheet?.let {
            it.setContentView(view)
            it.setOnBackPressed {
                bottomSheet?.dismiss()
            }
            it.setOnDismissListener {
                bottomSheet = null
                focusCodeInput()
            }
            it.behavior.addBottomSheetCallback(CaptchaBottomSheetCallback(it, this))
            it.show()
        }
    }

    /**
     * Keeps the sheet's behaviour consistent with its dialog.
     */
    private class CaptchaBottomSheetCallback(
        val sheet: SheetDialog,
        val fragment: CaptchaFragment
    ) : BottomSheetBehavior.BottomSheetCallback() {

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}

        /**
         * A hidden sheet, for example one swiped down, dismisses the fragment's current sheet; on
         * expand, the peek height becomes the full height, so collapsing still shows the whole
         * sheet.
         */
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when (newState) {
                BottomSheetBehavior.STATE_HIDDEN -> DialogUtils.dismissSafely(fragment.bottomSheet)
                BottomSheetBehavior.STATE_EXPANDED -> sheet.behavior.peekHeight =
                    bottomSheet.height
            }
        }
    }

    /**
     * Argument keys shared by newInstance and onCreate.
     */
    companion object {
        private const val KEY_PHONE_NUMBER = "key_phone_number"
        private const val KEY_PHONE_NUMBER_TEMPLATE = "key_phone_number_template"
        private const val KEY_CAPTCHA_FILE_PATH = "key_captcha_file_path"
        private const val KEY_CAPTCHA_DESCRIPTION = "key_captcha_description"
        private const val KEY_CAPTCHA_ONLY_DIGITS = "key_captcha_only_digits"

        /**
         * Only the entity's description and digits flag are stored, and the image travels as a
         * file path, which is null when captchaImageFile is null.
         */
        fun newInstance(
            phone: String,
            template: PhoneTemplateEntity,
            captcha: CaptchaEntity,
            captchaImageFile: File?
        ): CaptchaFragment = CaptchaFragment().withArgs {
            putString(KEY_PHONE_NUMBER, phone)
            putParcelable(KEY_PHONE_NUMBER_TEMPLATE, template)
            putString(KEY_CAPTCHA_FILE_PATH, captchaImageFile?.absolutePath)
            putString(KEY_CAPTCHA_DESCRIPTION, captcha.captchaDescription)
            putBoolean(KEY_CAPTCHA_ONLY_DIGITS, captcha.captchaOnlyDigits)
        }
    }

    /**
     * Ignores modelClass and casts the provider's instance to T, which matches because the
     * delegate requests CaptchaViewModel.
     */
    private class CaptchaViewModelFactory(private val fragment: CaptchaFragment) :
        ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return fragment.viewModelProvider.get() as T
        }
    }
}
