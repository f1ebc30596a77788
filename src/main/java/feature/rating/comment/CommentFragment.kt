/*
 * A fragment that edits a rating comment. It forwards typed text and the support-required switch
 * to the injected presenter, and it shows the text, hint and switch state that the presenter sends
 * back. onCreate injects dependencies and hands the required arguments to openCommentScreen.
 * onCreateView inflates the views and wires the listeners. onViewCreated attaches the view and
 * starts the presenter, and onDestroyView detaches it. The options menu is built into the app bar
 * component, so it depends on onCreateView having run first.
 */
package feature.rating.comment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.ViewCompat
import com.zennomex.core.util.NullContextException
import com.zennomex.designsystem.appbar.SimpleAppBarComponent
import app.rating4.RatingScreenComponentProvider as CommentComponent
import com.zennomex.feature.rating.presentation.mvvm.comment.CommentScreenArgs
import com.google.firebase.crashlytics.FirebaseCrashlytics
import overlay.OverlayView as CommentView
import app.core.mvp.BaseFragment
import core.R as CoreR
import app.di3.getFragmentProviders as findComponentDependencies
import app.rating4.RatingDependencies
import views.SimpleTextWatcher as SearchTextWatcher
import view.ext.moveCursorToEnd
import localization.R as LocalizationR
import backpress.BackPressHandler
import rating.comment.CommentView as CommentPresenter
import rating.R
import app.ui.theme.ThemeAttrs
import app.core.resources.KeyboardUtils
import app.core.resources.ResourceProvider
import javax.inject.Inject

class CommentFragment : BaseFragment(), CommentView, BackPressHandler {

    companion object {

        /**
         * Bundle key that newInstance writes and onCreate reads. Both must use this same constant,
         * or onCreate throws.
         */
        private const val KEY_ARGS = "key_comment_screen_args"

        fun newInstance(commentScreenArgs: CommentScreenArgs): CommentFragment {
            val fragment = CommentFragment()
            fragment.arguments = Bundle().apply { putParcelable(KEY_ARGS, commentScreenArgs) }
            return fragment
        }
    }

    @Inject
    lateinit var presenter: CommentPresenter

    @Inject
    lateinit var resourceUtils: ResourceProvider

    /**
     * These stay null until onCreateOptionsMenu runs. They also stay null if the menu has no such
     * item or action view, which is why every use goes through ?. calls.
     */
    private var sendMenuItem: MenuItem? = null
    private var sendTextView: TextView? = null

    private lateinit var appBarComponent: SimpleAppBarComponent
    private lateinit var commentEditText: EditText
    private lateinit var supportRequiredSwitch: SwitchCompat

    /**
     * setText also fires the text watcher added in onCreateView, so the presenter gets showComment
     * with this same text. The cursor is then placed after the last character.
     */
    override fun showText(text: String) {
        commentEditText.setText(text)
        commentEditText.moveCursorToEnd()
    }

    override fun showHint(hint: String) {
        commentEditText.hint = hint
    }

    override fun onPersistPresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun onBackPressed() {
        presenter.hideProgressBar()
    }

    override fun show() {
        // With no activity attached, the keyboard is left alone and a NullContextException is
        // recorded to Crashlytics instead.
        activity?.let {
            KeyboardUtils.hideKeyboardFromActivity(it)
        }
        ?: FirebaseCrashlytics.getInstance().recordException(NullContextException())
    }

    override fun hide() {
        KeyboardUtils.showKeyboard(commentEditText)
    }

    /**
     * The checked-change listener fires only when the value actually changes. For example, going
     * from false to true calls showSupportRequired(true), but setting true when the switch is
     * already on calls nothing.
     */
    override fun setSupportRequired(supportRequired: Boolean) {
        supportRequiredSwitch.isChecked = supportRequired
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injects presenter and resourceUtils
        CommentComponent.create {
            // The cast throws if the looked-up entry is not a RatingDependencies.
            findComponentDependencies()[RatingDependencies::class.java] as RatingDependencies
        }.attachFragment(this)
        setHasOptionsMenu(true)
        // A missing argument throws IllegalArgumentException with the key and expected type in the
        // message.
        val args: CommentScreenArgs = arguments?.getParcelable(KEY_ARGS)
            ?: throw IllegalArgumentException("${javaClass.name} requires argument with key $KEY_ARGS of type ${CommentScreenArgs::class.java.name}")
        presenter.openCommentScreen(args)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // This relies on appBarComponent having been set in onCreateView, because reading an
        // uninitialised lateinit property throws.
        appBarComponent.inflateMenu(R.menu.app_bar_send_menu)

        sendMenuItem = menu.findItem(R.id.menu_item_send)
        sendTextView = sendMenuItem?.actionView?.findViewById(CoreR.id.action_bar_send_menu_item_text_view)

        sendTextView?.apply {
            setTextColor(ThemeAttrs.getDefaultThemeAttr(context))
            text = resourceUtils.getString(LocalizationR.string.rating4_next)
            // Taps land on this custom action view, not on onOptionsItemSelected, so the send
            // action is handled here.
            setOnClickListener { presenter.hideProgressBarWithDelay() }
        }

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.rating4_fragment_comment, container, false)

        appBarComponent = view.findViewById(R.id.simple_app_bar_component)
        (activity as AppCompatActivity).let { appBarComponent.attachToActivity(it) }

        commentEditText = view.findViewById(R.id.rating4_comment_edit_text)
        commentEditText.addTextChangedListener(object : SearchTextWatcher() {

            // Every edit, including ones made by showText, goes to the presenter as the full
            // current text.
            override fun onTextChanged(text: CharSequence, start: Int, count: Int, after: Int) {
                presenter.showComment(text.toString())
            }
        })

        supportRequiredSwitch = view.findViewById(R.id.rating4_comment_text_view_support_required)

        supportRequiredSwitch.setOnCheckedChangeListener { _, isChecked ->
            presenter.showSupportRequired(isChecked)
        }

        return view
    }

    override fun onDestroyView() {
        // Detaching before super lets the presenter stop calling into views that are still alive.
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The Up button gets the same presenter call as onBackPressed, and returning true
            // consumes the event.
            android.R.id.home -> {
                presenter.hideProgressBar()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Asks for window insets to be dispatched again to the newly created hierarchy.
        ViewCompat.requestApplyInsets(view)
        // The view is attached with any saved state before start is called, so start runs against
        // an attached view.
        presenter.attachView(this, savedPresenterState)
        presenter.start()
    }
}
