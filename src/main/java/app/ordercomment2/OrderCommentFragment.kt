/*
 * Shows the same order comment editor as a fragment inside a modal curtain, driven by
 * OrderCommentPresenter through OrderCommentView. onCreate injects dependencies. onViewCreated
 * binds the input, inflates a separate done button that becomes the curtain's footer, then gives
 * the presenter the curtain id, attaches it and passes in the first comment. Typing, the back
 * button and the done button all report to the presenter, which is detached in onDestroyView.
 */
package app.ordercomment2

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.zennomex.R
import com.zennomex.core.util.NullContextException
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.designsystem.button.ButtonComponent.ButtonType.PRIMARY
import com.zennomex.designsystem.button.ButtonComponent.ButtonType.SECONDARY
import com.zennomex.presentation.main.MainActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.curtain.args.getModalCurtainId
import curtain.CurtainManager
import app.core.mvp.BaseFragment
import app.core.resources.KeyboardUtils
import app.core.resources.ResourceProvider
import app.core.resources.withArgs
import app.ordercomment.OrderCommentPresenter
import app.ui.insets.getImeAndSystemBarsInsets
import app.ui.insets.setInsetsListener
import javax.inject.Inject
import views.SimpleTextWatcher as SearchTextWatcher

class OrderCommentFragment : BaseFragment(), OrderCommentView {

    @Inject
    lateinit var resourceUtils: ResourceProvider

    @Inject
    lateinit var presenter: OrderCommentPresenter

    @Inject
    lateinit var modalCurtainController: CurtainManager

    private lateinit var commentInput: EditText
    private lateinit var doneButtonContainer: ViewGroup
    private lateinit var doneButton: ButtonComponent
    private lateinit var overlayView: View

    /**
     * The selection index must fit the new text, from 0 to its length, or EditText throws.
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

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_bs_order_comment_new, container, false)
    }

    /**
     * The done button lives outside this fragment's layout: it is inflated with no parent and set
     * as the footer of the curtain whose id getModalCurtainId returns. With no id it is still
     * wired but has no parent, so it is not on screen.
     */
    private fun inflateDoneButton(context: Context) {
        val view = LayoutInflater.from(context)
            .inflate(
                R.layout.layout_bs_order_options_done_button,
                null,
                false
            )
        doneButtonContainer = view as ViewGroup
        doneButton = doneButtonContainer.findViewById(R.id.order_options_button)

        doneButton.setOnClickListener {
            presenter.onCloseClick()
        }

        val id = getModalCurtainId(this)
        if (id != null) {
            modalCurtainController.setFooter(
                view = doneButtonContainer,
                params = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ),
                curtainId = id
            )
        }
    }

    override fun hideKeyboard() {
        // When the fragment has no activity, a NullContextException is recorded in Crashlytics
        // instead of throwing.
        activity?.let {
            KeyboardUtils.hideKeyboardFromActivity(it)
        } ?: FirebaseCrashlytics.getInstance().recordException(NullContextException())
    }

    override fun focusCommentInput() {
        commentInput.postDelayed({ showKeyboard() }, 250)
    }

    override fun close() {
    }

    override fun onDestroyView() {
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        commentInput = view.findViewById(R.id.comment_text)
        overlayView = view.findViewById(R.id.overlay_view)

        view.findViewById<View>(R.id.back_button).setOnClickListener {
            presenter.onCloseClick()
        }

        commentInput.addTextChangedListener(object : SearchTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                presenter.updateConfirmButton(s.toString())
            }
        })

        // The done button must exist before attachView below, since setDoneButtonState writes to
        // the lateinit doneButton.
        inflateDoneButton(view.context)

        // Bottom padding follows the keyboard and system bar inset so the input stays above them.
        view.setInsetsListener { v, insets ->
            val systemStableInsets = insets.getImeAndSystemBarsInsets()
            v.setPadding(
                0,
                0,
                0,
                systemStableInsets.bottom
            )
        }

        // The presenter gets the curtain id, which may be null, before it is attached and given
        // the comment.
        presenter.setModalCurtainId(getModalCurtainId(this))
        presenter.attachView(this, savedPresenterState)
        // With no arguments the presenter receives a null comment.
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

        fun newInstance(comment: String?): OrderCommentFragment {
            return OrderCommentFragment().withArgs {
                putArguments(comment, this)
            }
        }

        private fun putArguments(comment: String?, args: Bundle) {
            args.putString(ARG_COMMENT, comment)
        }
    }
}
