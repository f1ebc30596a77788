/*
 * Shows the comment editor as a bottom sheet dialog and forwards edits, back presses and the done
 * tap to an injected PreparingOrderCommentContract presenter, which drives the UI through
 * CommentView. onCreateDialog sizes the sheet from an optional height argument: it either wraps
 * the content or forces an expanded sheet of at least a minimum height once the dialog is shown.
 * onViewCreated binds the views, attaches the presenter and only then feeds it the comment
 * argument, so the presenter already has a view when it calls setComment. Dependencies come from
 * MainActivity's component in onCreate, and onDestroyView detaches the presenter.
 */
package booking.injection

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.view.WindowInsetsCompat
import app.android.extensions.doOnApplyWindowInsets
import app.android.extensions.getSystemBarsAndIme
import app.core3.DialogFragmentUtils
import app.core3.KeyboardUtils
import app.core3.ResourceProvider
import app.core3.withArgs
import app.solbedor.comment.PreparingOrderCommentContract
import app.resids.BaseDialogFragment
import app.theme2.DimensionUtils
import com.zennomex.R
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.presentation.main.MainActivity
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog as MaterialBottomSheetDialog
import javax.inject.Inject
import kotlin.math.max
import ui.dialog.BottomSheetDialog
import views.SimpleTextWatcher

class OrderCommentSheet : BaseDialogFragment(), CommentView {
	private lateinit var commentInput: EditText
	private lateinit var doneButton: ButtonComponent
	private lateinit var suggestionsContainer: FlexboxLayout
	private lateinit var overlayView: View

	@Inject
	lateinit var presenter: PreparingOrderCommentContract

	@Inject
	lateinit var navigator: ResourceProvider

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		(requireActivity() as MainActivity).mainScreenComponent.injectOrderCommentSheet(this)
	}

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		val builder = BottomSheetDialog.Builder()
		// -1 means no fixed dialog height was passed
		val dialogHeightMaybe = arguments?.getInt("arg_dialog_height", -1) ?: -1
		// A missing height argument, or missing arguments, lets the sheet wrap its content; any
		// other value, including 0, goes through expandBottomSheet.
		if (dialogHeightMaybe == -1) {
			builder.setWrapContentHeight(true)
		}

		val dialog = builder.build(requireContext())
		// Back presses on the dialog go to the presenter, the same handler the back button uses.
		dialog.setOnBackPressed(presenter::onBackPressed)

		if (dialogHeightMaybe != -1) {
			dialog.setOnShowListener { dialogInterface -> expandBottomSheet(dialogHeightMaybe, dialogInterface) }
		}

		return dialog
	}

	/**
	 * The cast assumes BottomSheetDialog.Builder built a Material bottom sheet dialog, or it
	 * throws ClassCastException. The height is raised to at least MIN_SHEET_HEIGHT: with a minimum
	 * of 1800 px, a requested 1200 gives 1800, while 2000 stays 2000.
	 */
	private fun expandBottomSheet(height: Int, dialogInterface: DialogInterface) {
		val sheetContainer = (dialogInterface as MaterialBottomSheetDialog).findViewById<View>(R.id.design_bottom_sheet)
		if (sheetContainer != null) {
			val params = sheetContainer.layoutParams
			params.height = max(MIN_SHEET_HEIGHT, height)

			sheetContainer.layoutParams = params

			val behavior = BottomSheetBehavior.from(sheetContainer)
			// Opens fully expanded, and skipCollapsed makes a downward drag hide the sheet instead
			// of stopping at the collapsed height.
			behavior.state = BottomSheetBehavior.STATE_EXPANDED
			behavior.skipCollapsed = true
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.fragment_bs_order_comment, container, false)
	}

	override fun onDestroyView() {
		presenter.detachView(this)
		super.onDestroyView()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		commentInput = view.findViewById(R.id.comment_text)
		doneButton = view.findViewById(R.id.done_button)
		suggestionsContainer = view.findViewById(R.id.suggestions_container)
		overlayView = view.findViewById(R.id.overlay_view)

		view.findViewById<View>(R.id.back_button).setOnClickListener { onBackClicked() }
		doneButton.setOnClickListener { onDoneClicked() }
		// Every edit, including text set by setComment, reaches the presenter as the full string.
		commentInput.addTextChangedListener(object : SimpleTextWatcher() {
			override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
				presenter.showText(s.toString())
			}
		})

		view.doOnApplyWindowInsets { insetsView, insets ->
			applyInsetsPadding(insetsView, insets)
		}

		presenter.attachView(this, savedPresenterState)

		val comment = arguments?.getString("arg_comment")
		presenter.showComment(comment)
	}

	/**
	 * selectionPosition must be between 0 and the text length, or setSelection throws.
	 */
	override fun setComment(text: String?, selectionPosition: Int) {
		commentInput.setText(text)
		commentInput.setSelection(selectionPosition)
	}

	override fun savePresenterState(savedState: Bundle) {
		presenter.saveState(savedState)
	}

	override fun setDoneButton(isPrimaryStyle: Boolean, text: String) {
		doneButton.type = if (isPrimaryStyle) ButtonComponent.ButtonType.PRIMARY else ButtonComponent.ButtonType.SECONDARY
		doneButton.setTitle(text)
	}

	/**
	 * Hides the keyboard through the input itself, so no activity is needed.
	 */
	override fun hideKeyboard() = KeyboardUtils.hideKeyboard(commentInput)

	override fun requestInputFocus() {
		// Posting defers showing the keyboard until the work already queued on the input has run.
		commentInput.post {
			showKeyboard()
		}
	}

	override fun close() {
		DialogFragmentUtils.close(this)
	}

	private fun onBackClicked() {
		presenter.onBackPressed()
	}

	private fun onDoneClicked() {
		presenter.apply()
	}

	/**
	 * Pads only the bottom, by the system bar and keyboard inset; the other sides are reset to 0.
	 */
	private fun applyInsetsPadding(view: View, insets: WindowInsetsCompat) {
		val bars = insets.getSystemBarsAndIme()
		view.setPadding(0, 0, 0, bars.bottom)
	}

	private fun showKeyboard() = KeyboardUtils.showKeyboard(commentInput)

	companion object {
		// 600 converted to pixels by DimensionUtils.toPx; this is the lower bound that
		// expandBottomSheet applies.
		private val MIN_SHEET_HEIGHT = DimensionUtils.toPx(600f)

		// A null dialogHeight writes no key, so onCreateDialog reads the -1 default and wraps the
		// content.
		fun newInstance(comment: String?, dialogHeight: Int?): OrderCommentSheet {
			return OrderCommentSheet().withArgs {
				putString("arg_comment", comment)
				if (dialogHeight != null) {
					putInt("arg_dialog_height", dialogHeight)
				}
			}
		}
	}
}
