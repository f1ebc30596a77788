/*
 * Lets the user type a free-text reason for cancelling an order and passes the text to an injected
 * presenter, which sends back the text, cursor position, button state, keyboard actions and
 * navigation. Arguments go into a Bundle in newInstance, are read in onCreate after injection, and
 * are handed to the presenter before any view exists. The presenter is attached and started in
 * onViewCreated and detached in onDestroyView. Back presses and both buttons only forward calls to
 * the presenter.
 */
package app.cancelreason

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import cancelorder.CancelOrderAnotherReasonView as CancelOrderAnotherReasonViewPresenter
import app.core3.KeyboardUtils
import app.di.AppComponentHolder
import app.resids.BaseFragment
import com.zennomex.R
import com.zennomex.core.util.NullContextException
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.presentation.main.MainActivity
import com.zennomex.presentation.ordercanceled.anotherreason.CancelOrderAnotherReasonArgs
import com.google.firebase.crashlytics.FirebaseCrashlytics
import javax.inject.Inject
import views.SimpleTextWatcher

/**
 * newInstance stores the arguments under this key and retrieveArgs reads them from it, so both
 * must use the same key.
 */
private const val ARGS_KEY = "key_args"

class CancelOrderAnotherReasonFragment : BaseFragment(), CancelOrderAnotherReasonView {

    companion object {

        /**
         * Create the fragment through this factory, because onCreate fails with
         * IllegalArgumentException when the arguments Bundle lacks ARGS_KEY.
         */
        fun newInstance(args: CancelOrderAnotherReasonArgs): CancelOrderAnotherReasonFragment {
            val fragment = CancelOrderAnotherReasonFragment()
            val bundle = Bundle()
            bundle.putParcelable(ARGS_KEY, args)
            fragment.arguments = bundle
            return fragment
        }
    }

    @Inject
    lateinit var presenter: CancelOrderAnotherReasonViewPresenter

    private lateinit var anotherReasonEditText: EditText
    private lateinit var actionButton: ButtonComponent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come first, since the presenter is a lateinit field and the next two
        // lines already use it.
        AppComponentHolder.getOrderCanceledInjector().injectCancelOrderAnotherReasonFragment(this)
        val args = retrieveArgs()
        // The arguments reach the presenter in onCreate, before attachView, so it has them before
        // its view is attached.
        presenter.showAnotherReasonScreen(args)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(
            R.layout.fragment_another_reason,
            container,
            false
        )

        view.findViewById<View>(R.id.back_button).setOnClickListener { onBackButtonClick(it) }
        anotherReasonEditText = view.findViewById(R.id.another_reason_edit_text)
        actionButton = view.findViewById(R.id.action_button)
        actionButton.setOnClickListener { onActionButtonClick(it) }
        // The button starts disabled, and only setActionButtonEnabled changes it after this.
        actionButton.setState(ButtonComponent.ButtonState.DISABLED)
        // Each change sends the whole current text to the presenter. Programmatic setText in
        // setAnotherReasonText also fires this watcher.
        anotherReasonEditText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                presenter.showReasonText(s.toString())
            }
        })

        return view
    }

    override fun onDestroyView() {
        // The presenter is detached before the base class tears down the view, so it stops calling
        // into views that are being destroyed.
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // savedPresenterState comes from BaseFragment. attachView must run before start so that
        // start has a view to drive.
        presenter.attachView(this, savedPresenterState)
        presenter.start()
    }

    override fun savePresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun onBackPressed() {
        presenter.showLoading()
    }

    private fun onBackButtonClick(v: View) {
        presenter.showLoading()
    }

    private fun onActionButtonClick(v: View) {
        presenter.hideLoading()
    }

    private fun retrieveArgs(): CancelOrderAnotherReasonArgs {
        val args: CancelOrderAnotherReasonArgs? = arguments?.getParcelable(ARGS_KEY)
        // If the key is missing or holds null, this throws IllegalArgumentException with a message
        // naming the fragment class, the key and the expected type.
        return requireNotNull(args) {
            "${javaClass.name} requires argument with key $ARGS_KEY of type ${CancelOrderAnotherReasonArgs::class.java.name}"
        }
    }

    override fun showKeyboard() {
        // post defers the call to a later pass of the UI thread's message queue instead of showing
        // the keyboard in the current call.
        anotherReasonEditText.post { showKeyboardImmediately() }
    }

    private fun showKeyboardImmediately() {
        KeyboardUtils.showKeyboard(anotherReasonEditText)
    }

    override fun hideKeyboard() {
        KeyboardUtils.hideKeyboardFromView(anotherReasonEditText)
    }

    override fun openMainScreen() {
        // activity is null when the fragment is not attached. The case is reported to Crashlytics
        // and navigation is skipped.
        val activity = activity
        if (null == activity) {
            FirebaseCrashlytics.getInstance().recordException(NullContextException())
            return
        }

        // The current activity is finished, MainActivity is started, and a fade animation replaces
        // the default transition.
        activity.finish()
        activity.startActivity(MainActivity.createIntent(activity))
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun setAnotherReasonText(text: String, newSelectionPos: Int) {
        anotherReasonEditText.setText(text)
        // newSelectionPos must lie in 0..text.length, or setSelection throws
        // IndexOutOfBoundsException.
        anotherReasonEditText.setSelection(newSelectionPos)
    }

    override fun setActionButtonEnabled(isEnabled: Boolean) {
        // true maps to DEFAULT and false to DISABLED, the same state onCreateView sets at start.
        val buttonState = if (isEnabled) ButtonComponent.ButtonState.DEFAULT else ButtonComponent.ButtonState.DISABLED
        actionButton.setState(buttonState)
    }
}
