/*
 * Shows a bottom-sheet dialog for editing an entrance next to an address, while the injected
 * EntrancePresenter holds all the logic. The fragment only forwards input and renders what the
 * presenter pushes through the EntranceView methods. Typing goes to onEntranceInput, and both the
 * keyboard Done action and the button go to onConfirmClicked. The presenter is injected in
 * onCreate, attached in onViewCreated once the views are bound and detached in onDestroyView.
 */
package app.injection2

import android.app.Dialog
import android.os.Bundle
import android.text.InputFilter
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import app.core3.ClipboardHelper
import app.core3.KeyboardUtils
import app.provider.cache.EntrancePresenter
import app.resids.BaseDialogFragment
import com.zennomex.R
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.presentation.main.MainActivity
import javax.inject.Inject
import ui.dialog.BottomSheetDialog
import views.SimpleTextWatcher

class EntranceBottomSheet : BaseDialogFragment(), EntranceView {

    private lateinit var addressText: TextView
    private lateinit var entranceEditText: EditText
    private lateinit var doneButton: ButtonComponent
    @Inject
    lateinit var presenter: EntrancePresenter

    /**
     * Kept as one field instance so setEntrance can remove and re-add exactly this watcher around
     * programmatic text changes.
     */
    private val entranceWatcher = object : SimpleTextWatcher() {

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            presenter.onEntranceInput(s.toString())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity() as MainActivity).mainScreenComponent.inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Cancelable, but a touch outside does not cancel; the back press goes to the presenter
        // instead.
        val builder = BottomSheetDialog.Builder()
            .setCancelable(true)
            .setCanceledOnTouchOutside(false)
        return builder.build(requireContext()).apply {
            setOnBackPressedListener(presenter::onBackPressed)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_bs_entrance, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addressText = view.findViewById(R.id.entrance_address)
        entranceEditText = view.findViewById(R.id.entrance)

        doneButton = view.findViewById(R.id.done_button)

        entranceEditText.addTextChangedListener(entranceWatcher)
        entranceEditText.setOnEditorActionListener { adapterView, i, keyEvent ->
            onEditorAction(adapterView, i, keyEvent)
        }

        doneButton.setOnClickListener { onDoneClicked(it) }

        // Attached only after every lateinit view and listener is set, since the presenter may
        // call view methods as soon as it is attached.
        presenter.attachView(this, savedPresenterState)
        presenter.start()
    }

    override fun onDestroyView() {
        // Detaching before super stops presenter calls into views that are being torn down.
        presenter.detachView(this)
        super.onDestroyView()
    }

    private fun onEditorAction(
        view: TextView?,
        actionId: Int,
        event: KeyEvent?
    ): Boolean {
        // Only the Done action is consumed; returning false for other actions leaves them to the
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            presenter.onConfirmClicked()
            return true
        }
        return false
    }

    private fun onDoneClicked(view: View) {
        presenter.onConfirmClicked()
    }

    private fun focusEditText() {
        KeyboardUtils.showKeyboard(entranceEditText)
    }

    override fun savePresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun showProgress(progress: Boolean) {
        doneButton.setState(
            if (progress) ButtonComponent.ButtonState.LOADING
            else ButtonComponent.ButtonState.DEFAULT
        )
        // While loading, the dialog cannot be dismissed; it becomes cancelable again when progress
        // ends.
        isCancelable = !progress
    }

    override fun setEntrance(entrance: String?) {
        val pos = entranceEditText.selectionStart
        val equals = entranceEditText.text.toString() == entrance
        // Without removing the watcher, setText would echo the presenter's own value back into
        // onEntranceInput.
        entranceEditText.removeTextChangedListener(entranceWatcher)
        entranceEditText.setText(entrance)
        // Equal text keeps the old cursor, and changed text puts it at the end. For example, with
        // "12" and the cursor at 1, setting "12" keeps 1 and setting "12A" gives 3, while null
        // gives 0.
        entranceEditText.setSelection(if (!equals) entrance?.length ?: 0 else pos)
        entranceEditText.addTextChangedListener(entranceWatcher)
    }

    override fun setAddress(address: String?) {
        addressText.text = address
    }

    override fun setDoneButton(isPrimaryStyle: Boolean, text: String) {
        doneButton.setType(
            if (isPrimaryStyle) ButtonComponent.ButtonType.PRIMARY
            else ButtonComponent.ButtonType.SECONDARY
        )
        doneButton.setTitle(text)
    }

    override fun setMaxLength(maxLength: Int) {
        // Replaces all existing input filters with this single length filter.
        entranceEditText.filters = arrayOf(InputFilter.LengthFilter(maxLength))
    }

    override fun hideKeyboard() {
        KeyboardUtils.hideKeyboard(entranceEditText)
    }

    override fun focusEntrance() {
        // Posting runs the keyboard request later on the view's UI queue rather than during the
        // current call.
        entranceEditText.post { focusEditText() }
    }

    override fun close() {
        // Closing is delegated to ClipboardHelper.dismiss with this fragment.
        ClipboardHelper.dismiss(this)
    }

    companion object {

        /**
         * Takes no arguments; the presenter supplies all data after attachment.
         */
        fun newInstance(): EntranceBottomSheet = EntranceBottomSheet()
    }
}
