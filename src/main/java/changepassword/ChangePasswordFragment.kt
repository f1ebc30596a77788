/*
 * Shows a form for changing a four-digit numeric code, with a current field, a new field and a
 * repeat field, and hands the raw text of all three to the presenter when Save is tapped. Each
 * field's right icon switches it between masked and plain digits. Focus moves from field to field
 * as codes are completed. The presenter drives the screen back through showLoading, hideLoading
 * and hideKeyboard. The presenter is injected in onCreate, the binding is built in onCreateView,
 * and the presenter is attached in onViewCreated and detached in onDestroyView, so its view calls
 * only arrive while the binding exists.
 */
package changepassword

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import app.binding.ChangePasswordBinding
import app.core.mvp.BaseFragment
import app.core.resources.KeyboardUtils
import app.core.resources.getDrawableCompat
import app.di.AppComponentHolder
import com.zennomex.R
import com.zennomex.core.util.NullContextException
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.designsystem.textinput.InputType
import com.zennomex.designsystem.textinput.TextInputComponent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import javax.inject.Inject

class ChangePasswordFragment : BaseFragment(), ChangePasswordView {

    @Inject
    lateinit var presenter: ChangePasswordPresenter

    private lateinit var binding: ChangePasswordBinding

    /**
     * Toggles masking and keeps the icon in step with it. A masked field (NUMBER_PASSWORD) becomes
     * plain NUMBER and shows ic_eye_closed. Any other type becomes NUMBER_PASSWORD and shows
     * ic_eye_opened.
     */
    private fun toggleInputTypeClickListener(textInputView: TextInputComponent) {
        val currentInputType = textInputView.inputType
        if (currentInputType == InputType.NUMBER_PASSWORD) {
            textInputView.inputType = InputType.NUMBER
            textInputView.setCompoundIcons(right = textInputView.context.getDrawableCompat(R.drawable.ic_eye_closed))
        } else {
            textInputView.inputType = InputType.NUMBER_PASSWORD
            textInputView.setCompoundIcons(right = textInputView.context.getDrawableCompat(R.drawable.ic_eye_opened))
        }
    }

    /**
     * Locks all three inputs and puts the button in LOADING while the request runs; hideLoading
     * undoes each of these steps.
     */
    override fun showLoading() {
        binding.saveButton.setState(ButtonComponent.ButtonState.LOADING)
        binding.currentPassword.isEnabled = false
        binding.newPassword.isEnabled = false
        binding.newPassword2.isEnabled = false
    }

    override fun hideKeyboard() {
        // When the fragment has no activity, the keyboard cannot be reached. The missing context
        // is reported to Crashlytics as a NullContextException and the call returns without hiding
        // anything.
        val activity = activity ?: run {
            FirebaseCrashlytics.getInstance().recordException(NullContextException())
            return
        }
        KeyboardUtils.hideKeyboardFromActivity(activity)
    }

    override fun onBackPressed() {
        presenter.goBack()
    }

    override fun hideLoading() {
        binding.saveButton.setState(ButtonComponent.ButtonState.DEFAULT)
        binding.currentPassword.isEnabled = true
        binding.newPassword.isEnabled = true
        binding.newPassword2.isEnabled = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen before onCreateView, because the click listeners below read the
        // lateinit presenter.
        AppComponentHolder.getProfileInjector().injectChangePasswordFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ChangePasswordBinding.inflate(inflater, container, false)

        binding.backButton.setOnClickListener { presenter.goBack() }
        // Texts are passed as nullable strings, untrimmed. All checks on emptiness, length and
        // matching are left to the presenter.
        binding.saveButton.setOnClickListener {
            presenter.changePassword(
                binding.currentPassword.text?.toString(),
                binding.newPassword.text?.toString(),
                binding.newPassword2.text?.toString(),
            )
        }

        val context = inflater.context
        binding.currentPassword.setCompoundIcons(right = context.getDrawableCompat(R.drawable.ic_eye_opened))
        binding.newPassword.setCompoundIcons(right = context.getDrawableCompat(R.drawable.ic_eye_opened))
        binding.newPassword2.setCompoundIcons(right = context.getDrawableCompat(R.drawable.ic_eye_opened))
        binding.currentPassword.setIconClickListeners(rightIconClickListener = ::toggleInputTypeClickListener)
        binding.newPassword.setIconClickListeners(rightIconClickListener = ::toggleInputTypeClickListener)
        binding.newPassword2.setIconClickListeners(rightIconClickListener = ::toggleInputTypeClickListener)
        // Only the two new-code fields are capped at four characters; the current field is not
        // capped here.
        binding.newPassword.setMaxLength(4)
        binding.newPassword2.setMaxLength(4)

        // Move on to the next field once a full code has been typed
        binding.currentPassword.addTextChangeListener {
            // Because the current field is uncapped, this uses an exact match. Focus jumps once
            // the fourth digit is typed, and typing a fifth digit does not trigger it again.
            if (it?.length == 4) {
                binding.newPassword.requestFocus()
            }
        }
        binding.newPassword.addTextChangeListener {
            // Null text counts as length 0. Any completed code moves focus on, and the completed
            // repeat field closes the keyboard.
            if ((it?.length ?: 0) >= 4) {
                binding.newPassword2.requestFocus()
            }
        }
        binding.newPassword2.addTextChangeListener {
            if ((it?.length ?: 0) >= 4) {
                hideKeyboard()
            }
        }

        // Keep the password fields out of system autofill
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Applied to the root, this setting excludes the whole view tree from autofill. The
            // SDK check is needed because the autofill framework exists only from API 26 (O).
            ViewCompat.setImportantForAutofill(binding.root, View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS)
        }

        return binding.root
    }

    override fun onDestroyView() {
        // The view is detached before super tears down, so the presenter stops calling into a
        // binding that is going away.
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view is attached before the context. attachContext then runs on every view creation,
        // with the fresh view's context.
        presenter.attachView(this, savedPresenterState)
        presenter.attachContext(view.context)
    }

    override fun onPersistPresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    companion object {
        fun newInstance(): ChangePasswordFragment = ChangePasswordFragment()
    }
}
