/*
 * Screen for editing one user field, acting as a passive view: it forwards input and clicks to an
 * injected presenter and applies the presenter's display calls to its widgets. onCreate injects
 * dependencies and hands the required ChangeUserFieldArgs from the arguments bundle to the
 * presenter. onCreateView binds widgets and listeners, onViewCreated attaches the view and starts
 * the presenter, and onDestroyView detaches it. The widget fields are lateinit and only set in
 * onCreateView, so any setter called before then throws.
 */
package valtavan

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.core.mvp.BaseFragment
import app.core.resources.KeyboardUtils
import app.core.resources.ResourceProvider
import app.core.view.setVisibleState
import app.di.AppComponentHolder
import backpress.BackPressHandler
import com.zennomex.R
import com.zennomex.core.util.NullContextException
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.presentation.profile.valtavan.ChangeUserFieldArgs
import com.google.firebase.crashlytics.FirebaseCrashlytics
import javax.inject.Inject
import profile.changeuserfield.ChangeUserFieldView as ChangeUserFieldPresenter
import views.SimpleTextWatcher as SearchTextWatcher
import view.ext.moveCursorToEnd

class ChangeUserFieldFragment : BaseFragment(), ChangeUserFieldView, BackPressHandler {

    companion object {

        /**
         * Stores the args under the same key that onCreate reads, so the two key strings must stay
         * identical.
         */
        fun newInstance(changeUserFieldArgs: ChangeUserFieldArgs) =
            ChangeUserFieldFragment()
                .also {
                    it.arguments = Bundle().apply {
                        putParcelable("key_change_user_field_screen_args", changeUserFieldArgs)
                    }
                }
    }

    @Inject
    lateinit var navigator: ResourceProvider
    @Inject
    lateinit var presenter: ChangeUserFieldPresenter

    private lateinit var valueEditText: EditText
    private lateinit var saveButton: ButtonComponent
    private lateinit var errorText: TextView
    private lateinit var titleText: TextView
    private lateinit var additionalInfoText: TextView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppComponentHolder
            .getProfileInjector()
            .injectChangeUserFieldFragment(this)

        // Missing args fail fast with IllegalArgumentException, because the presenter cannot open
        // the screen without them.
        val changeUserFieldScreenParams = arguments?.getParcelable<ChangeUserFieldArgs>("key_change_user_field_screen_args")
                ?: throw IllegalArgumentException(
                        "${javaClass.name} requires argument with key key_change_user_field_screen_args of type " +
                                ChangeUserFieldArgs::class.java.name
                )

        // The presenter receives the args here, before any view is attached in onViewCreated.
        presenter.openChangeUserField(changeUserFieldScreenParams)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_change_user_field, container, false)

        view.findViewById<View>(R.id.back_button).setOnClickListener { onBackPressed() }

        valueEditText = view.findViewById(R.id.user_field_edit_text)
        // Every keystroke pushes the full text to the presenter, and the text is centred while it
        // is non-empty and start-aligned when it is empty.
        valueEditText.addTextChangedListener(object : SearchTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                presenter.setFieldValue(s.toString())
                valueEditText.gravity = if (s.isNotEmpty()) {
                    Gravity.CENTER_HORIZONTAL
                } else {
                    Gravity.START
                }
            }
        })

        saveButton = view.findViewById(R.id.save_button)
        // Tapping save delegates to presenter.showProgress.
        saveButton.setOnClickListener { presenter.showProgress() }

        errorText = view.findViewById(R.id.error_text)
        titleText = view.findViewById(R.id.title)
        additionalInfoText = view.findViewById(R.id.info_text)

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the profile injector that was obtained in onCreate.
        AppComponentHolder.clearProfileInjector()
    }

    override fun onDestroyView() {
        // Detaches the presenter first, so it stops driving the widgets of a view that is being
        // torn down.
        presenter.detachView(this)
        super.onDestroyView()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attaches the view with any state kept through onPersistPresenterState, and only then
        // starts the presenter.
        presenter.attachView(this, savedPresenterState)
        presenter.start()
    }

    override fun onPersistPresenterState(savedPresenterState: Bundle) {
        presenter.saveState(savedPresenterState)
    }

    override fun onBackPressed() {
        presenter.close()
    }

    override fun hideKeyboard() {
        // With no host activity the keyboard cannot be hidden, so a NullContextException is logged
        // to Crashlytics and the call returns without effect.
        val activity = activity ?: run {
            FirebaseCrashlytics.getInstance().recordException(NullContextException())
            return
        }
        KeyboardUtils.hideKeyboardFromActivity(activity)
    }

    override fun showKeyboard() {
        KeyboardUtils.showKeyboard(valueEditText)
    }

    override fun setTitle(text: String) {
        titleText.text = text
    }

    override fun setSaveButtonDefault() {
        saveButton.setState(ButtonComponent.ButtonState.DEFAULT)
    }

    override fun showSaveLoading() {
        saveButton.setState(ButtonComponent.ButtonState.LOADING)
    }

    override fun setSaveButtonEnabled(state: Boolean) {
        // true maps to DEFAULT and false to DISABLED, and either choice replaces a LOADING state.
        saveButton.setState(if (state) {
            ButtonComponent.ButtonState.DEFAULT
        } else {
            ButtonComponent.ButtonState.DISABLED
        })
    }

    override fun setAdditionalInfo(additionalInfo: String?) {
        additionalInfoText.text = additionalInfo
        // The text is shown only when it is non-null and non-blank; for example, "  " is set but
        // stays hidden.
        additionalInfoText.setVisibleState(
                additionalInfo != null && !additionalInfo.isBlank()
        )
    }

    override fun setInputHint(hint: String) {
        valueEditText.hint = hint
    }

    override fun setInputText(text: String?) {
        valueEditText.setText(text)
        // Puts the cursor after the new text, so typing continues from the end.
        valueEditText.moveCursorToEnd()
    }

    override fun showError(text: String) {
        errorText.text = text
        // showError also makes the error visible, while setErrorVisible toggles visibility without
        // changing the text.
        errorText.setVisibleState(true)
    }

    override fun setErrorVisible(visible: Boolean) {
        errorText.setVisibleState(visible)
    }
}
