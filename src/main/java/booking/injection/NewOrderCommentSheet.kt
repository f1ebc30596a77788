/*
 * Shows a comment editor inside a modal curtain and passes each user action to an injected
 * PreparingOrderCommentContract presenter, which drives the screen back through CommentView.
 * onCreate injects dependencies from MainActivity's component, so the host activity must be
 * MainActivity. onViewCreated wires the input and back button and hands the done button to the
 * curtain as its footer. It then gives the presenter the curtain id before attaching it, and only
 * after that passes in the initial comment from the arguments, so the presenter already has a view
 * when it calls setComment. onDestroyView detaches the presenter before the views go away.
 */
package booking.injection

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.view.WindowInsetsCompat
import app.android.extensions.doOnApplyWindowInsets
import app.android.extensions.getSystemBarsAndIme
import app.core3.KeyboardUtils
import app.core3.ResourceProvider
import app.core3.withArgs
import app.curtain.ModalCurtainController
import app.fragmentargs.FragmentArguments
import app.solbedor.comment.PreparingOrderCommentContract
import app.resids.BaseFragment
import com.zennomex.R
import com.zennomex.core.util.NullContextException
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.presentation.main.MainActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import javax.inject.Inject
import views.SimpleTextWatcher

class NewOrderCommentSheet : BaseFragment(), CommentView {
	private lateinit var doneButtonContainer: ViewGroup
	private lateinit var doneButton: ButtonComponent
	private lateinit var commentInput: EditText
	private lateinit var overlayView: View

	@Inject
	lateinit var presenter: PreparingOrderCommentContract

	@Inject
	lateinit var navigator: ResourceProvider

	@Inject
	lateinit var modalCurtainController: ModalCurtainController

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		(requireActivity() as MainActivity).mainScreenComponent.injectNewOrderCommentSheet(this)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.fragment_bs_order_comment_new, container, false)
	}

	override fun onDestroyView() {
		presenter.detachView(this)
		super.onDestroyView()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		commentInput = view.findViewById(R.id.comment_text)
		overlayView = view.findViewById(R.id.overlay_view)

		view.findViewById<View>(R.id.back_button).setOnClickListener { onBackClicked() }
		// Every edit, including text set through setComment, reaches the presenter as the full
		// current string.
		commentInput.addTextChangedListener(object : SimpleTextWatcher() {
			override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
				presenter.showText(s.toString())
			}
		})

		inflateDoneButton(view.context)

		view.doOnApplyWindowInsets { insetsView, insets ->
			applyInsetsPadding(insetsView, insets)
		}

		presenter.setModalCurtainId(FragmentArguments.getModalCurtainId(this))
		presenter.attachView(this, savedPresenterState)

		val comment = arguments?.getString("arg_comment")
		presenter.showComment(comment)
	}

	/**
	 * setText fires the text watcher, so the presenter also receives this text through showText;
	 * selectionPosition must lie between 0 and the text length or setSelection throws.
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
	 * With no host activity there is nothing to hide the keyboard in, so a NullContextException is
	 * logged to Crashlytics and the method returns instead of crashing.
	 */
	override fun hideKeyboard() {
		val activityMaybe = activity

		if (activityMaybe == null) {
			FirebaseCrashlytics.getInstance().recordException(NullContextException())
			return
		}

		KeyboardUtils.hideKeyboardInActivity(activityMaybe)
	}

	/**
	 * Waits 250 ms on the input's message queue before showing the keyboard.
	 */
	override fun requestInputFocus() {
		commentInput.postDelayed({ showKeyboard() }, 250)
	}

	override fun close() { // Do nothing
	}

	private fun onBackClicked() {
		presenter.onBackPressed()
	}

	private fun onDoneClicked() {
		presenter.apply()
	}

	/**
	 * Pads only the bottom, by the inset from getSystemBarsAndIme; left, top and right padding are
	 * reset to 0.
	 */
	private fun applyInsetsPadding(view: View, insets: WindowInsetsCompat) {
		val bars = insets.getSystemBarsAndIme()
		view.setPadding(0, 0, 0, bars.bottom)
	}

	private fun inflateDoneButton(context: Context) {
		val layoutInflater = LayoutInflater.from(context)

		// Inflated with no parent, so the button is not part of this fragment's own layout and
		// appears only through the curtain footer set below.
		val container = layoutInflater.inflate(R.layout.layout_bs_order_options_done_button, null, false)
		doneButtonContainer = container as ViewGroup
		doneButton = container.findViewById(R.id.order_options_button)
		doneButton.setOnClickListener { onDoneClicked() }

		val curtainId = FragmentArguments.getModalCurtainId(this)
		// The footer spans the curtain's full width and wraps its content height.
		if (curtainId != null) {
			modalCurtainController.setFooter(
				doneButtonContainer,
				ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT),
				curtainId
			)
		}
	}

	private fun showKeyboard() = KeyboardUtils.showKeyboard(commentInput)

	companion object {
		// The comment travels in the arguments under arg_comment, which onViewCreated reads back;
		// a null comment is stored as null.
		fun newInstance(comment: String?): NewOrderCommentSheet {
			return NewOrderCommentSheet().withArgs {
				putString("arg_comment", comment)
			}
		}
	}
}
