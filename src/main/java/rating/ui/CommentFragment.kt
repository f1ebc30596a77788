/*
 * Hosts a comment screen, sending edits from a text field and a support switch to an injected
 * presenter, which writes text, hint, switch state and keyboard changes back through the view
 * methods. The presenter gets its arguments in onCreate before any view exists. Listeners are
 * wired in onCreateView. The view is attached and the presenter started in onViewCreated, and
 * detached again in onDestroyView. The send action calls the presenter's showSuccess, and up or
 * back navigation calls close. Saved state goes to presenter.saveState and comes back via
 * savedPresenterState on attach.
 */
package rating.ui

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
import app.core3.KeyboardUtils
import app.core3.ResourceProvider
import app.di5.findComponentDependencies
import app.rating5.CommentComponentFactory
import app.res.ResourceIdsExtra
import app.resids.BaseFragment
import app.resids.CommonIds
import app.theme2.ThemeAttributes
import com.zennomex.core.util.NullContextException
import com.zennomex.designsystem.appbar.SimpleAppBarComponent
import com.zennomex.feature.rating.presentation.mvvm.comment.CommentScreenArgs
import com.google.firebase.crashlytics.FirebaseCrashlytics
import feature.DialogCallback
import javax.inject.Inject
import rating.factory.CommentView
import rating.presenter.CommentPresenter
import rating.resources.AppBarConfig
import rating.resources.LayoutIds
import rating.resources.ViewIds
import views.SimpleTextWatcher
import views.moveCursorToEnd

class CommentFragment : BaseFragment(), CommentView, DialogCallback {

    @Inject
    lateinit var presenter: CommentPresenter

    @Inject
    lateinit var resourceUtils: ResourceProvider

    private lateinit var appBarComponent: SimpleAppBarComponent
    private lateinit var commentEditText: EditText
    private lateinit var supportRequiredSwitch: SwitchCompat
    private var sendMenuItem: MenuItem? = null
    private var sendButton: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come before the presenter call below, because the lateinit fields throw
        // until they are set.
        CommentComponentFactory.create(this::findComponentDependencies).inject(this)

        setHasOptionsMenu(true)
        // A missing or wrongly keyed argument throws IllegalArgumentException, so the fragment
        // should be built through newInstance, which stores the args under the expected key.
        presenter.showArgs(
            arguments?.getParcelable<CommentScreenArgs>(ARG_COMMENT_SCREEN_ARGS)
                ?: throw IllegalArgumentException(
                    "${javaClass.name} requires argument with key $ARG_COMMENT_SCREEN_ARGS of type ${CommentScreenArgs::class.java.name}"
                )
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(LayoutIds.commentLayout, container, false)
        appBarComponent = view.findViewById(ViewIds.appBar)
        appBarComponent.attachToActivity(activity as AppCompatActivity)
        commentEditText = view.findViewById(ViewIds.commentEdit)
        // Every change sends the whole text to the presenter. A call to showMessage also fires
        // this watcher through setText, so the presenter gets its own text back.
        commentEditText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                presenter.showComment(s.toString())
            }
        })
        supportRequiredSwitch = view.findViewById(ViewIds.supportRequiredSwitch)
        // The listener only fires when the checked state actually changes. Setting the same value
        // from setSupportRequired does not call back into the presenter, but a different value
        // does.
        supportRequiredSwitch.setOnCheckedChangeListener { _, isChecked ->
            presenter.setSupportRequired(isChecked)
        }
        return view
    }

    override fun onDestroyView() {
        // Detaching before super stops the presenter from calling into views that are being torn
        // down.
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            android.R.id.home -> {
                presenter.close()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        appBarComponent.inflateMenu(AppBarConfig.defaultConfig)
        // If the menu has no send item or the item has no action view, sendButton stays null and
        // the styling and click wiring below are skipped.
        sendMenuItem = menu.findItem(ViewIds.sendMenu)
        sendButton = sendMenuItem?.actionView?.findViewById(CommonIds.menuActionText)
        sendButton?.apply {
            setTextColor(ThemeAttributes.resolveDefaultAttr(context))
            text = resourceUtils.getString(ResourceIdsExtra.menuActionLabel)
            setOnClickListener { presenter.showSuccess() }
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
        // Attaching only after the views are inflated lets the presenter safely touch the lateinit
        // views from start.
        presenter.attachView(this, savedPresenterState)
        presenter.start()
    }

    override fun showMessage(text: String) {
        commentEditText.setText(text)
        commentEditText.moveCursorToEnd()
    }

    override fun showHint(hint: String) {
        commentEditText.hint = hint
    }

    override fun setSupportRequired(supportRequired: Boolean) {
        supportRequiredSwitch.isChecked = supportRequired
    }

    override fun showLoading() {
        // If the fragment is no longer attached, activity is null. The case is recorded to
        // Crashlytics and the keyboard is left as it is instead of crashing.
        val activity = activity ?: run {
            FirebaseCrashlytics.getInstance().recordException(NullContextException())
            return
        }
        KeyboardUtils.hideKeyboard(activity)
    }

    override fun showContent() {
        KeyboardUtils.showKeyboard(commentEditText)
    }

    override fun onBackClicked() {
        presenter.close()
    }

    /**
     * This forwards the bundle straight to the presenter, which decides what to keep.
     */
    override fun savePresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    companion object {
        private const val ARG_COMMENT_SCREEN_ARGS = "key_comment_screen_args"

        /**
         * Wraps the args in a Bundle under ARG_COMMENT_SCREEN_ARGS, which onCreate requires.
         */
        fun newInstance(commentScreenArgs: CommentScreenArgs): CommentFragment = CommentFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_COMMENT_SCREEN_ARGS, commentScreenArgs)
            }
        }
    }
}
