/*
 * Shows a full-screen bottom-sheet dialog where the user types an entrance number for an address,
 * acting as a passive view for an injected presenter. Text edits, the keyboard Done action and the
 * done button are all forwarded to the presenter. The presenter pushes back the address, entrance
 * text, length limit, button style and loading state through the EntranceView methods. The
 * presenter is injected in onCreate before onCreateDialog uses it, attached in onViewCreated once
 * the views are bound, and detached in onDestroyView.
 */
package app.entrance

import android.app.Dialog
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import app.core.mvp.BaseDialogFragment
import app.core.resources.KeyboardUtils
import app.core.resources.UiUtils
import com.zennomex.R
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.presentation.main.MainActivity
import dialog.SheetDialog
import order.entrance.EntranceContract as EntrancePresenter
import views.SimpleTextWatcher as SearchTextWatcher

/**
 * bottom sheet для ввода номера подъезда.
 *
 * Можно задавать адрес, номер подъезда, текст кнопки
 */
class EntranceBottomSheet : BaseDialogFragment(), EntranceView {

    companion object {
        fun create(): EntranceBottomSheet = EntranceBottomSheet()
    }

    lateinit var presenter: EntrancePresenter

    private lateinit var addressText: TextView
    private lateinit var entranceEditText: EditText
    private lateinit var doneButton: ButtonComponent

    /**
     * Sends the whole current text to the presenter on every change; setEntrance detaches this
     * watcher while it writes, so presenter-driven text is not reported back as user input.
     */
    private val textWatcher = object : SearchTextWatcher() {
        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) {
            presenter.setEntranceText(s.toString())
        }
    }

    /**
     * Consumes only IME_ACTION_DONE, which has the same effect as tapping the done button;
     * returning false lets the system handle every other action.
     */
    private val editorActionListener =
        TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                presenter.onDone()
                true
            } else {
                false
            }
        }

    private val onDoneClickListener = View.OnClickListener {
        presenter.onDone()
    }

    private fun showKeyboard() {
        KeyboardUtils.showKeyboard(entranceEditText)
    }

    /**
     * Assigning the array replaces every existing input filter, so any filter declared in the
     * layout is dropped in favour of this single length limit.
     */
    override fun setMaxLength(maxLength: Int) {
        val filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        entranceEditText.filters = filters
    }

    /**
     * Keeps the cursor where it was when the text is unchanged, otherwise moves it to the end:
     * with "12" shown and the cursor at 1, "12" keeps it at 1, "123" moves it to 3, and null puts
     * it at 0.
     */
    override fun setEntrance(entrance: String?) {
        val start = entranceEditText.selectionStart
        val same = entranceEditText.text.toString() == entrance
        // Removing the watcher before setText keeps this programmatic change from calling
        // presenter.setEntranceText, which could otherwise push the same text back here in a loop.
        entranceEditText.removeTextChangedListener(textWatcher)
        entranceEditText.setText(entrance)
        val pos: Int = if (same) {
            start
        } else {
            entrance?.length ?: 0
        }
        entranceEditText.setSelection(pos)
        entranceEditText.addTextChangedListener(textWatcher)
    }

    override fun setLoading(progress: Boolean) {
        doneButton.setState(if (progress) {
            ButtonComponent.ButtonState.LOADING
        } else {
            ButtonComponent.ButtonState.DEFAULT
        })
        // Clearing isCancelable while loading stops cancel gestures from dismissing the sheet
        // mid-request.
        isCancelable = !progress
    }

    /**
     * The presenter writes its own state into the bundle, which onViewCreated later hands back to
     * it through getSavedPresenterState.
     */
    override fun onPersistPresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun hideKeyboard() {
        KeyboardUtils.hideKeyboard(entranceEditText)
    }

    /**
     * Posted to the field's queue so that the keyboard request runs after the pending layout work
     * rather than while the view may not yet be ready.
     */
    override fun focusEntranceField() {
        entranceEditText.post {
            showKeyboard()
        }
    }

    override fun close() {
        UiUtils.dismissDialogSafely(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection has to come first, because onCreateDialog and onViewCreated both read the
        // lateinit presenter.
        super.onCreate(savedInstanceState)
        (requireActivity() as MainActivity).mainScreenComponent.inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return SheetDialog.Builder()
            .setFullscreen(true)
            .setAutoResizing(false)
            .build(requireContext()).apply {
                // Back press goes to the presenter, so it decides whether and how the sheet
                // closes.
                this.setOnBackPressed(presenter::onClose)
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bs_entrance, container, false)
    }

    override fun onDestroyView() {
        // Detached before super tears the view down, so the presenter stops calling setters on
        // views that are going away.
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        addressText = view.findViewById<TextView>(R.id.entrance_address)
        entranceEditText = view.findViewById<EditText>(R.id.entrance)
        doneButton = view.findViewById<ButtonComponent>(R.id.done_button)

        entranceEditText.addTextChangedListener(textWatcher)
        entranceEditText.setOnEditorActionListener(editorActionListener)
        doneButton.setOnClickListener(onDoneClickListener)

        // Views and listeners are bound first because start may immediately call the setters that
        // use these lateinit fields.
        presenter.attachView(this, getSavedPresenterState())
        presenter.start()
    }

    override fun setAddress(address: String?) {
        addressText.text = address
    }

    override fun setDoneButtonStyle(isPrimaryStyle: Boolean, text: String) {
        doneButton.setType(if (isPrimaryStyle) {
            ButtonComponent.ButtonType.PRIMARY
        } else {
            ButtonComponent.ButtonType.SECONDARY
        })
        doneButton.setTitle(text)
    }
}
