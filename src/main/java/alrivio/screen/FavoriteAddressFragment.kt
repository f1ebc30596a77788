/*
 * Runs the screen for adding or editing a favorite address: the user's edits go to the injected
 * presenter, and the presenter drives the screen back through the FavoriteAddressView calls.
 * onCreate injects dependencies and hands the required AddFavoriteAddressArgs to the presenter
 * before any view exists. onViewCreated attaches the view and starts the presenter, and
 * onDestroyView detaches it. The remove-confirmation flow shares pendingFavoriteId and
 * removeConfirmDialog between confirmRemoveAddress and the dialog callbacks. The action buttons
 * are swapped by a two-phase slide-and-fade animation that uses slideDistance, which is read in
 * onCreateView.
 */
package alrivio.screen

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import app.core.mvp.BaseFragment
import app.core.mvp.CurtainIds
import app.core.mvp.DialogTheme
import app.core.mvp.DimensIds
import app.core.resources.KeyboardUtils
import app.core.resources.ResourceProvider
import app.core.resources.StoreNavigator
import app.core.resources.UiUtils
import app.core.resources.withArgs
import app.core.view.setOnSingleClick
import app.core.view.setVisibleState
import app.core.view.setupFragmentToolbar
import app.core.view.tintToolbarIcons
import app.di3.getFragmentProviders
import app.ui.insets.getImeInsets
import app.ui.insets.getNavigationBarsInsets
import app.ui.insets.setInsetsListener
import animation.ViewPropertyListenerAdapter
import app.ui.theme.ThemeAttrs
import address.AddressPickerNavigator
import app.places.AddressType as FavoriteAddressType
import com.zennomex.core.util.NullContextException
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.designsystem.button.ButtonComponent.ButtonState
import com.zennomex.designsystem.textinput.TextInputComponent
import com.zennomex.feature.address.favorites.presentation.entity.AddFavoriteAddressArgs
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dialog.InfoDialogFragment
import alrivio.R
import app.favorites.FavoriteAddressView as FavoriteAddressPresenter
import favorites.di.FavoriteAddressesComponentHolder
import favorites.di.FavoriteAddressesDependencies as FavoriteAddressesScreenDependencies
import javax.inject.Inject
import logging.Logger
import order.address.RemoveConfirmDialogParams
import strings.StringRes
import tgf.core.addresses.entity.AddressEntity
import views.SimpleTextWatcher as SearchTextWatcher
import view.ext.moveCursorToEnd
import view.ext.setInteractive

/**
 * Implements FavoriteAddressView so the presenter can drive it, and InfoDialogFragment.Listener so
 * the buttons of child dialogs report back here, told apart by dialog tag.
 */
class FavoriteAddressFragment : BaseFragment(), FavoriteAddressView,
        InfoDialogFragment.Listener {

    /**
     * Filled by injectBottomSheet in onCreate, so no member may touch it before super.onCreate and
     * the injection have run.
     */
    @Inject
    lateinit var presenter: FavoriteAddressPresenter

    @Inject
    lateinit var searchAddressScreenStarter: AddressPickerNavigator

    @Inject
    lateinit var resourceUtils: ResourceProvider

    private lateinit var toolbar: Toolbar
    private lateinit var addressNameField: EditText
    private lateinit var addressTextInput: TextInputComponent
    private lateinit var entranceTextInput: TextInputComponent
    private lateinit var commentTextInput: TextInputComponent
    private var doneMenuItem: MenuItem? = null
    private var actionTextView: TextView? = null

    private lateinit var actionButtonsPanel: ViewGroup
    private lateinit var saveButton: ButtonComponent
    private lateinit var selectButton: ButtonComponent

    /**
     * One interpolator is shared by both phases of animateButtonSwap, so the exit and entry
     * motions use the same curve.
     */
    private val animationInterpolator: Interpolator = UiUtils.createEaseInterpolator()
    /**
     * Stays 0 until onCreateView reads the dimension, so a swap animated before then would only
     * fade and not slide.
     */
    private var slideDistance: Float = 0f

    /**
     * Set by confirmRemoveAddress, cleared when the remove dialog is dismissed, and read on its
     * positive click; while it is null, that click opens nothing.
     */
    private var pendingFavoriteId: Long? = null
    /**
     * Kept so the dialog can be dismissed from onSaveInstanceState and confirmRemoveAddress;
     * onDialogDismissed clears it whatever the tag.
     */
    private var removeConfirmDialog: InfoDialogFragment? = null

    override fun hideKeyboard() {
        activity?.run { KeyboardUtils.hideKeyboardFromActivity(this) }
    }

    /**
     * Reports RESULT_OK with ARG_EXTRA_FINISH_SCREEN set to true and closes the host activity; if
     * the fragment is detached, nothing happens.
     */
    override fun finishWithResult() {
        activity?.let {
            val result = Intent()
            result.putExtra(ARG_EXTRA_FINISH_SCREEN, true)
            it.setResult(Activity.RESULT_OK, result)
            it.finish()
        }
    }

    /**
     * Child dialogs, including ones that childFragmentManager recreates after a configuration
     * change, get this fragment as their listener here, so their callbacks keep arriving.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        if (childFragment is InfoDialogFragment) {
            childFragment.setListener(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (getFragmentProviders()[FavoriteAddressesScreenDependencies::class.java] as FavoriteAddressesScreenDependencies)
                .let(FavoriteAddressesComponentHolder::get)
                .injectBottomSheet(this)

        // Without this flag, onCreateOptionsMenu would not be called and the done item would never
        // exist.
        setHasOptionsMenu(true)
        // The args are mandatory: a missing or wrongly typed value throws and stops the screen
        // from being created.
        val args = arguments?.getParcelable<AddFavoriteAddressArgs>(ARG_ADDRESS_ARGS)
                ?: throw IllegalArgumentException("${javaClass.name} requires argument with key $ARG_ADDRESS_ARGS of type ${AddFavoriteAddressArgs::class.java.name}")
        presenter.showAddFavoriteAddress(args)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_favorite_address, container, false)

        toolbar = view.findViewById(R.id.toolbar)
        setupFragmentToolbar(toolbar)
        activity?.run {
            toolbar.tintToolbarIcons(ThemeAttrs.getSurfaceThemeResourceId(this))
        }

        val topInsetsView = view.findViewById<View>(R.id.buffer)
        // The same callback sets two paddings, the buffer's top and the root's bottom, each time
        // new insets arrive.
        view.setInsetsListener { v, insets -> applyWindowInsets(topInsetsView, v, insets) }

        slideDistance = resourceUtils.getDimension(DimensIds.slide_offset)

        addressNameField = view.findViewById(R.id.name_field)
        addressNameField.typeface = resourceUtils.loadTypeface("fonts/RobotoMedium.ttf")
        // Makes the keyboard show a Done action for the name field.
        addressNameField.imeOptions = EditorInfo.IME_ACTION_DONE
        // Each keystroke sends the whole current name to the presenter, so the presenter always
        // holds the latest text.
        addressNameField.addTextChangedListener(object : SearchTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                presenter.setAddressName(s.toString())
            }
        })

        addressTextInput = view.findViewById(R.id.address)
        // Not focusable, so a tap never opens the keyboard; taps go to onAddressFieldClicked
        // instead.
        addressTextInput.isFocusable = false
        addressTextInput.setOnClickListener(::onAddressFieldClicked)

        entranceTextInput = view.findViewById(R.id.entrance)
        entranceTextInput.addTextChangeListener { onEntranceTextChanged(it) }

        commentTextInput = view.findViewById(R.id.comment)
        commentTextInput.addTextChangeListener { onCommentTextChanged(it) }
        commentTextInput.setOnFocusChangeListener(::onCommentFocusChanged)

        actionButtonsPanel = view.findViewById(R.id.actions_panel)
        saveButton = view.findViewById(R.id.action_save)
        // Save uses setOnSingleClick, while select, below, uses a plain click listener.
        saveButton.setOnSingleClick { onSaveClicked() }
        selectButton = view.findViewById(R.id.action_select)
        selectButton.setOnClickListener(::onSelectClicked)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Asks for an insets dispatch now, so applyWindowInsets sets the first paddings without
        // waiting for the next window change.
        ViewCompat.requestApplyInsets(view)
        // Attach comes before start, so the presenter has a view to call back while it starts;
        // savedPresenterState is what onPersistPresenterState stored.
        presenter.attachView(this, savedPresenterState)
        presenter.start()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only the remove dialog, matched by tag, is dismissed before the state is saved, so it
        // does not come back after recreation without pendingFavoriteId, which this fragment does
        // not save.
        removeConfirmDialog?.takeIf { it.isDialogTag(TAG_FAVORITE_ADDRESS_REMOVE_CONFIRM_DIALOG) }
                ?.let { StoreNavigator.DialogUtils.dismissFragmentDialog(it) }
        super.onSaveInstanceState(outState)
    }

    override fun onPersistPresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun onStop() {
        super.onStop()
        // The keyboard is hidden whenever the screen stops, so it is not left open over whatever
        // shows next.
        activity?.run { KeyboardUtils.hideKeyboardFromActivity(this) }
    }

    override fun onDestroyView() {
        // Detaching before super.onDestroyView stops presenter calls from reaching views that are
        // being torn down.
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_save_address, menu)
        doneMenuItem = menu.findItem(R.id.action_done)

        // The done item uses a custom action view, whose clicks do not reach
        // onOptionsItemSelected, so its text view gets its own click listener.
        actionTextView = doneMenuItem
                ?.actionView
                ?.findViewById<TextView>(CurtainIds.action_text)
        actionTextView?.run {
            text = resourceUtils.getString(StringRes.done)
            setOnClickListener { onDoneMenuClicked(it) }
        }

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Each time the menu is prepared, presenter.goBack() is called.
        presenter.goBack()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home button is handled by presenter.showError() and consumed, so the
        // default handling does not run.
        if (item.itemId == android.R.id.home) {
            presenter.showError()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun openSearchAddress(searchAddressArgs: SearchAddressArgs) {
        activity?.run { searchAddressScreenStarter.openAddressPicker(this, searchAddressArgs) }
    }

    override fun showAddress(address: AddressEntity) {
        Logger.d("Show favorite address: $address")

        // The stored name is shown, or a built-in label for HOME and JOB when the name is empty;
        // see getAddressName.
        addressNameField.setText(getAddressName(address.details.name, address.favoriteAddressType))
        // HOME and JOB names are fixed labels, so the field accepts input only for other address
        // types.
        addressNameField.setInteractive((address.favoriteAddressType != FavoriteAddressType.HOME && address.favoriteAddressType != FavoriteAddressType.JOB))
        addressNameField.moveCursorToEnd()

        addressTextInput.text = address.getShortText()
        entranceTextInput.text = address.details.enter
        commentTextInput.text = address.note

        addressNameField.moveCursorToEnd()
        entranceTextInput.moveCursorToEnd()
        commentTextInput.moveCursorToEnd()
    }

    override fun setSelectButtonVisible(animate: Boolean) = animateButtonSwap(selectButton, saveButton, animate)

    override fun setSaveButtonVisible(animate: Boolean) = animateButtonSwap(saveButton, selectButton, animate)


    override fun setLoading(progress: Boolean) {
        // While loading, the done text ignores clicks, focus leaves every field and the save
        // button shows its loading state; afterwards the clickability and the button state go back
        // to normal.
        actionTextView?.isClickable = !progress
        if (progress) {
            addressNameField.clearFocus()
            addressTextInput.clearFocus()
            entranceTextInput.clearFocus()
            commentTextInput.clearFocus()
        }
        saveButton.setState(if (progress) ButtonState.LOADING else ButtonState.DEFAULT)
    }

    override fun setActionPanelVisible(visible: Boolean) = actionButtonsPanel.setVisibleState(visible)

    override fun setDoneItemVisible(visible: Boolean) {
        doneMenuItem?.run {
            // The done text fades in over 150 ms only when the item goes from hidden to visible;
            // hiding it, or showing an item that is already visible, has no animation.
            if (!isVisible && visible) {
                actionTextView?.run {
                    alpha = 0f
                    ViewCompat.animate(this).alpha(1f).setDuration(150).start()
                }
            }
            isVisible = visible
        }
        doneMenuItem?.isVisible = visible
    }

    override fun showRemoveConfirmDialog(params: RemoveConfirmDialogParams) {
        // If the fragment is detached, the missing context is recorded as a non-fatal error and no
        // dialog is shown.
        if (activity == null) {
            FirebaseCrashlytics.getInstance().recordException(NullContextException())
            return
        }
        // Back dismisses the dialog, but a touch outside it does not.
        val dialog = InfoDialogFragment.Builder()
                .setPositiveButtonType(params.positiveButtonStyle)
                .setNegativeButtonType(params.negativeButtonStyle)
                .setTitle(params.title)
                .setDescription(params.description)
                .setBold(params.isBoldDescription)
                .setPositiveButtonText(params.okText)
                .setNegativeButtonText(params.cancelText)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setAnimationStyle(DialogTheme.dialog_animation).build()
        // The tag picks the branch in the listener callbacks and lets onSaveInstanceState find
        // this dialog.
        dialog.show(childFragmentManager, TAG_FAVORITE_ADDRESS_REMOVE_CONFIRM_DIALOG)
        // The keyboard is hidden through the presenter after the dialog is shown.
        presenter.hideKeyboard()
        removeConfirmDialog = dialog
    }

    /**
     * The dialog reference is cleared for any tag, but the pending id is dropped only when the
     * remove dialog closes.
     */
    override fun onDialogDismissed(dialogTag: String?) {
        Logger.d("Info dialog (tag=$dialogTag) callback: DISMISS")
        removeConfirmDialog = null
        if (TAG_FAVORITE_ADDRESS_REMOVE_CONFIRM_DIALOG == dialogTag) {
            pendingFavoriteId = null
        }
    }

    override fun onDialogCancelled(dialogTag: String?) {
        Logger.d("Info dialog (tag=$dialogTag) callback: BACK")
    }

    /**
     * The remove tag opens the pending favorite when there is one, and the edit tag calls
     * hideLoading. For every tag, including an unknown or null one, presenter.dismissDialog is
     * then called.
     */
    override fun onPositiveClick(dialogTag: String?) {
        Logger.d("Info dialog (tag=$dialogTag) callback: POSITIVE")
        when (dialogTag) {
            TAG_FAVORITE_ADDRESS_REMOVE_CONFIRM_DIALOG -> pendingFavoriteId?.let { presenter.openFavoriteAddress(it) }
            TAG_FAVORITE_ADDRESS_EDIT_CONFIRM_DIALOG -> presenter.hideLoading()
        }
        presenter.dismissDialog(dialogTag)
    }

    override fun onNegativeClick(dialogTag: String?) {
        Logger.d("Info dialog (tag=$dialogTag) callback: NEGATIVE")
    }

    /**
     * The id is stored first, then the dialog is dismissed and the removal is passed to the
     * presenter, in that order.
     */
    override fun confirmRemoveAddress(favoriteAddressId: Long) {
        pendingFavoriteId = favoriteAddressId
        StoreNavigator.DialogUtils.dismissFragmentDialog(removeConfirmDialog)
        presenter.removeFavoriteAddress(favoriteAddressId)
    }

    /**
     * The name wins when it is not empty. Otherwise the type chooses: null with HOME gives the
     * home string, "" with JOB gives the work string, and "" with any other type gives "". A
     * non-empty "Gym" comes back unchanged.
     */
    private fun getAddressName(name: String?, type: FavoriteAddressType): String {
        return when {
            name.isNullOrEmpty() -> {
                return when (type) {
                    FavoriteAddressType.HOME -> resourceUtils.getString(StringRes.home)
                    FavoriteAddressType.JOB -> resourceUtils.getString(StringRes.work)
                    else -> name ?: ""
                }
            }
            else -> name
        }
    }

    /**
     * A tap on the address field calls presenter.close().
     */
    private fun onAddressFieldClicked(view: View) {
        presenter.close()
    }

    /**
     * A tap on the done text calls presenter.showLoading().
     */
    private fun onDoneMenuClicked(view: View) {
        presenter.showLoading()
    }

    /**
     * Calls presenter.showSuccess(), then runs the animated swap that moves selectButton out and
     * saveButton in.
     */
    private fun onSelectClicked(view: View) {
        presenter.showSuccess()
        setSelectButtonVisible(animate = true)
    }

    /**
     * A tap on the save button calls presenter.showEmptyState().
     */
    private fun onSaveClicked() {
        presenter.showEmptyState()
    }

    private fun onEntranceTextChanged(text: CharSequence?) {
        presenter.setAddressEntrance(text.toString())
    }

    /**
     * When the comment field loses focus, its cursor goes back to the start, so the field shows
     * the start of a long comment.
     */
    private fun onCommentFocusChanged(view: View, hasFocus: Boolean) {
        if (!hasFocus) {
            commentTextInput.moveCursorToStart()
        }
    }

    private fun onCommentTextChanged(text: CharSequence?) {
        presenter.setAddressComment(text.toString())
    }

    // Fades and slides out fromButton, then slides and fades in toButton in its place.
    private fun animateButtonSwap(fromButton: View, toButton: View, animate: Boolean) {
        // Phase one forces fromButton visible and hides toButton, then slides fromButton down by
        // slideDistance while it fades out over 300 ms. At its end, fromButton is reset and
        // hidden, and toButton starts from that offset at zero alpha and slides up while it fades
        // in over another 300 ms. The whole swap takes about 600 ms.
        if (animate) {
            ViewCompat.animate(fromButton)
                .setDuration(FAST_ANIMATION_DURATION)
                .setInterpolator(animationInterpolator)
                .translationY(slideDistance)
                .alpha(0f)
                .setListener(object : ViewPropertyListenerAdapter() {
                    override fun onAnimationStart(view: View) {
                        fromButton.visibility = View.VISIBLE
                        toButton.setVisibleState(false)
                    }

                    override fun onAnimationEnd(view: View) {
                        showOrHideView(fromButton, show = false)
                        toButton.translationY = slideDistance
                        toButton.alpha = 0f
                        toButton.visibility = View.VISIBLE
                        ViewCompat.animate(toButton).apply {
                            setDuration(FAST_ANIMATION_DURATION)
                            setInterpolator(animationInterpolator)
                            translationY(0f)
                            alpha(1f)
                            setListener(object : ViewPropertyListenerAdapter() {
                                override fun onAnimationStart(view: View) {
                                    showOrHideView(fromButton, show = false)
                                    showOrHideView(toButton, show = true)
                                }
                            })
                        }.start()
                    }
                }).start()
        } else {
            // Without animation, both buttons are reset at once, and only their visibility
            // changes.
            showOrHideView(fromButton, show = false)
            showOrHideView(toButton, show = true)
        }
    }

    /**
     * Translation and alpha are reset before the visibility changes, so a view hidden partway
     * through an animation comes back at full opacity and in its place.
     */
    private fun showOrHideView(button: View, show: Boolean) {
        button.run {
            translationY = 0f
            alpha = 1f
            setVisibleState(show)
        }
    }

    /**
     * The buffer's top padding follows the status-bar inset. The root's bottom padding follows
     * the keyboard, so the action panel stays above it. For example, an 800 px keyboard gives the
     * root 800 px of bottom padding, and 0 once the keyboard closes.
     */
    private fun applyWindowInsets(topView: View, rootView: View, insets: WindowInsetsCompat) {
        val statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
        topView.setPadding(topView.paddingLeft, statusBars.top, topView.paddingRight, topView.paddingBottom)

        val ime = insets.getImeInsets()
        rootView.setPadding(rootView.paddingLeft, rootView.paddingTop, rootView.paddingRight, ime.bottom)
    }


    companion object {
        /**
         * The key under which newInstance stores the args and onCreate reads them.
         */
        private const val ARG_ADDRESS_ARGS = "add_favorite_address_args"
        private const val ARG_EXTRA_FINISH_SCREEN = "extra_finish_screen"
        private const val TAG_FAVORITE_ADDRESS_REMOVE_CONFIRM_DIALOG = "tag_remove_favorite_address_confirm_dialog"
        private const val TAG_FAVORITE_ADDRESS_EDIT_CONFIRM_DIALOG = "tag_edit_favorite_address_confirm_dialog"
        /**
         * The length of each of the two phases in animateButtonSwap.
         */
        private const val FAST_ANIMATION_DURATION = 300L

        /**
         * The args go in the fragment's arguments under ARG_ADDRESS_ARGS, where onCreate requires
         * them.
         */
        fun newInstance(addFavoriteAddressArgs: AddFavoriteAddressArgs) = FavoriteAddressFragment().withArgs {
            putAddressArgs(addFavoriteAddressArgs, this)
        }

        private fun putAddressArgs(args: AddFavoriteAddressArgs, bundle: Bundle) = bundle.putParcelable(ARG_ADDRESS_ARGS, args)
    }

}
