/*
 * Shows an order comment editor in a sheet dialog, with the presenter deciding the text, the done
 * button's look and when to close. onCreate injects the presenter. onCreateDialog builds either a
 * fullscreen sheet or one sized from the height argument. onViewCreated binds the views, routes
 * back, done and typing to the presenter, then attaches it and passes in the first comment. The
 * presenter drives the screen back through the OrderCommentView methods and is detached in
 * onDestroyView, before the views go away.
 */
package app.ordercomment2

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.zennomex.R
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.designsystem.button.ButtonComponent.ButtonType.PRIMARY
import com.zennomex.designsystem.button.ButtonComponent.ButtonType.SECONDARY
import com.zennomex.presentation.main.MainActivity
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.core.mvp.BaseDialogFragment
import app.core.resources.KeyboardUtils
import app.core.resources.ResourceProvider
import app.core.resources.StoreNavigator
import app.core.resources.withArgs
import app.ordercomment.OrderCommentPresenter
import app.ui.insets.getImeAndSystemBarsInsets
import app.ui.insets.setInsetsListener
import app.ui.theme.DisplayHelper
import dialog.SheetDialog
import javax.inject.Inject
import kotlin.math.max
import views.SimpleTextWatcher as SearchTextWatcher

class OrderCommentDialog : BaseDialogFragment(), OrderCommentView {

    @Inject
    lateinit var resourceUtils: ResourceProvider

    @Inject
    lateinit var presenter: OrderCommentPresenter

    private lateinit var commentInput: EditText
    private lateinit var suggestionsContainer: FlexboxLayout
    private lateinit var doneButton: ButtonComponent
    private lateinit var overlayView: View

    /**
     * The selection index must lie between 0 and the new text's length, or EditText throws; with
     * null text the field ends up empty, so only 0 fits.
     */
    override fun setCommentText(text: String?, selectionPosition: Int) {
        commentInput.setText(text)
        commentInput.setSelection(selectionPosition)
    }

    override fun onPersistPresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity() as MainActivity)
            .mainScreenComponent
            .inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A missing argument and a stored -1 both read as -1 and become null, so newInstance(c,
        // -1) gives the same fullscreen sheet as newInstance(c, null).
        val dialogHeight = arguments?.getInt(ARG_DIALOG_HEIGHT, -1)?.takeIf { it != -1 }
        val builder = SheetDialog.Builder()
        if (dialogHeight == null) {
            builder.setFullscreen(true)
        }
        return builder.build(requireContext()).apply {
            // Back press goes through the presenter rather than closing at once, the same path the
            // back and done buttons take.
            setOnBackPressed(presenter::onCloseClick)
            if (dialogHeight != null) {
                setOnShowListener { applySheetHeight(dialogHeight, it) }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_bs_order_comment, container, false)
    }

    override fun hideKeyboard() {
        KeyboardUtils.hideKeyboard(commentInput)
    }

    override fun focusCommentInput() {
        // Posting defers showing the keyboard to the input's message queue instead of doing it
        // inside the presenter's call.
        commentInput.post { showKeyboard() }
    }

    override fun close() {
        utils.DialogUtils.dismiss(this)
    }

    override fun onDestroyView() {
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Views are bound before attachView and setComment below, because those hand this view to
        // the presenter and the lateinit fields throw if read before they are assigned.
        commentInput = view.findViewById(R.id.comment_text)
        doneButton = view.findViewById(R.id.done_button)
        suggestionsContainer = view.findViewById(R.id.suggestions_container)
        overlayView = view.findViewById(R.id.overlay_view)

        view.findViewById<View>(R.id.back_button).setOnClickListener {
            presenter.onCloseClick()
        }

        doneButton.setOnClickListener {
            presenter.onCloseClick()
        }

        // Every text change sends the whole current text to the presenter to update the done
        // button.
        commentInput.addTextChangedListener(object : SearchTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                presenter.updateConfirmButton(s.toString())
            }
        })

        // Bottom padding follows the keyboard and system bar inset so the content stays above
        // them; the other sides stay at zero.
        view.setInsetsListener { v, insets ->
            val systemStableInsets = insets.getImeAndSystemBarsInsets()
            v.setPadding(
                0,
                0,
                0,
                systemStableInsets.bottom
            )
        }

        // Attach comes before setComment, so the presenter already holds this view when the first
        // comment arrives.
        presenter.attachView(this, savedPresenterState)
        presenter.setComment(arguments?.getString(ARG_COMMENT))
    }

    override fun setDoneButtonState(isPrimaryStyle: Boolean, text: String) {
        doneButton.setType(if (isPrimaryStyle) PRIMARY else SECONDARY)
        doneButton.setTitle(text)
    }

    private fun showKeyboard() {
        KeyboardUtils.showKeyboard(commentInput)
    }

    companion object {
        private const val ARG_COMMENT = "arg_comment"
        private const val ARG_DIALOG_HEIGHT = "arg_dialog_height"

        /**
         * 600 dp converted to pixels once, when the companion is initialized; it is the floor for
         * the sheet height.
         */
        private val MIN_SHEET_HEIGHT = DisplayHelper.dpToPx(600f)

        fun newInstance(comment: String?, dialogHeight: Int?): OrderCommentDialog {
            return OrderCommentDialog().withArgs {
                putArguments(comment, dialogHeight, this)
            }
        }

        private fun putArguments(comment: String?, dialogHeight: Int?, args: Bundle) {
            args.putString(ARG_COMMENT, comment)
            // The height is left out when null, so onCreateDialog reads the -1 default and goes
            // fullscreen.
            if (dialogHeight != null) {
                args.putInt(ARG_DIALOG_HEIGHT, dialogHeight)
            }
        }

        private fun applySheetHeight(maxHeight: Int, dialog: DialogInterface) {
            val bottomSheet = (dialog as BottomSheetDialog)
                .findViewById<View>(R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                val layoutParams = bottomSheet.layoutParams
                // The larger value wins: if the floor is 1200 px, an argument of 900 gives 1200
                // and 1500 gives 1500.
                layoutParams.height = max(MIN_SHEET_HEIGHT, maxHeight)
                bottomSheet.layoutParams = layoutParams
                val behavior = BottomSheetBehavior.from(bottomSheet)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                // Starting expanded with collapse skipped means a downward drag hides the sheet
                // instead of stopping at a peek height.
                behavior.skipCollapsed = true
            }
        }
    }
}
