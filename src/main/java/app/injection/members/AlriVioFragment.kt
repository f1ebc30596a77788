/*
 * Shows a favorite address for editing and forwards each user action to an injected presenter,
 * which calls back through the FavoriteAddressView methods to fill fields, swap the save and
 * select buttons, show loading, open dialogs or finish the screen. The calls must come in order:
 * onCreate injects dependencies, reads the required arguments and hands them to the presenter.
 * onCreateView then binds the views and onViewCreated attaches and starts the presenter, which
 * onDestroyView detaches again. Delete confirmation uses three fields together: pendingAddressId,
 * removeConfirmDialog and the replacedDeleteDialogs counter, which is kept in step by the removal
 * request, dismiss and positive-click callbacks.
 */
package app.injection.members

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.updatePadding
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import animation.ViewPropertyListenerAdapter
import app.resids.BaseFragment
import app.resids.CommonIds
import app.resids.DimenIds
import app.resids.StyleIds
import com.zennomex.core.util.NullContextException
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.designsystem.textinput.TextInputComponent
import com.zennomex.feature.address.favorites.presentation.entity.AddFavoriteAddressArgs
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dependencies.getFragmentDependencies
import app.favorites.di.ComponentHolder
import app.support.FavoriteAddressesScreenDependencies
import dialog.InfoDialogFragment
import insets.captionBar
import insets.doOnApplyWindowInsets
import insets.ime
import javax.inject.Inject
import logging.Logger2
import address.picker.navigation.AddressPickerNavigator
import app.favorites.RemoveConfirmDialogParams
import app.places.AddressType
import addfavorite.AddFavoriteAddressView
import app.order.mapper.LayoutIds
import res.MenuIds
import res.ViewIds
import app.res.ResourceIdsExtra
import tgf.core.addresses.entity.AddressEntity
import app.theme2.ThemeAttributes
import promo.items.setOnSingleClick
import promo.items.setVisible
import promo.items.setupToolbar
import promo.items.tintToolbarIcons
import app.core3.ClipboardHelper
import utils.DialogHelper
import app.core3.KeyboardUtils
import app.core3.ResourceProvider
import utils.withArgs
import views.SimpleTextWatcher
import views.moveCursorToEnd
import views.setInteractive

class FavoriteAddressFragment : BaseFragment(), FavoriteAddressView,
    InfoDialogFragment.Listener {

    /**
     * The dialog tags let the shared InfoDialogFragment callbacks tell a delete confirmation apart
     * from a change confirmation.
     */
    companion object {
        private const val ARG_ADD_FAVORITE_ADDRESS_ARGS = "add_favorite_address_args"
        private const val INFO_DIALOG_TAG_DELETE_FAVORITE_ADDRESS = "tag_remove_favorite_address_confirm_dialog"
        private const val INFO_DIALOG_TAG_CHANGE_FAVORITE_ADDRESS = "tag_edit_favorite_address_confirm_dialog"
        /**
         * Put into the result Intent with the value true by finishScreen.
         */
        private const val KEY_EXTRA_FINISH_SCREEN = "extra_finish_screen"

        /**
         * Use this to create the fragment; onCreate throws IllegalArgumentException when the
         * parcelable under this key is missing.
         */
        fun newInstance(addFavoriteAddressArgs: AddFavoriteAddressArgs) = FavoriteAddressFragment().withArgs {
            putParcelable(ARG_ADD_FAVORITE_ADDRESS_ARGS, addFavoriteAddressArgs)
        }
    }

    /**
     * The injected fields are set in onCreate by ComponentHolder, so reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    internal lateinit var presenter: AddFavoriteAddressView
    @Inject
    internal lateinit var resourceUtils: ResourceProvider
    @Inject
    internal lateinit var searchAddressScreenStarter: AddressPickerNavigator

    /**
     * The view fields are assigned in onCreateView; presenter callbacks that reach them before
     * then throw.
     */
    private lateinit var toolbar: Toolbar
    private lateinit var addressNameField: EditText
    private lateinit var addressTextInput: TextInputComponent
    private lateinit var entranceTextInput: TextInputComponent
    private lateinit var commentTextInput: TextInputComponent
    /**
     * Stays null until onCreateOptionsMenu runs, and also if the menu has no such item, so every
     * use is null-safe.
     */
    private var actionMenuItem: MenuItem? = null
    private var actionTextView: TextView? = null

    private lateinit var actionButtonsPanel: ViewGroup
    private lateinit var saveButton: ButtonComponent
    private lateinit var selectButton: ButtonComponent

    /**
     * Vertical offset used by the button slide, loaded in onCreateView; it stays 0 until then, so
     * an earlier swap would only fade.
     */
    private var slideDistance: Float = 0f
    /**
     * Id awaiting confirmation: set on a removal request, used by a positive click on the delete
     * dialog, and cleared when that dialog is dismissed.
     */
    private var pendingAddressId: Long? = null
    /**
     * Counts delete dialogs closed by a newer request whose dismiss callbacks have not arrived
     * yet. Example: a dialog is open and a second request comes in. The counter goes to 1 and the
     * old dialog is closed. Its dismiss callback then drops the counter to 0 and returns, leaving
     * the new request's state untouched.
     */
    private var replacedDeleteDialogs = 0
    override fun onAddressRemoveRequested(favoriteAddressId: Long) {
        pendingAddressId = favoriteAddressId
        // The counter is raised before closing, so the old dialog's dismissal, whenever it is
        // delivered, is treated as a replacement and not as the user cancelling.
        if (removeConfirmDialog != null) replacedDeleteDialogs++
        DialogHelper.close(removeConfirmDialog)
        removeConfirmDialog = null
        // The presenter is expected to answer with showRemoveConfirmDialog, which stores the new
        // dialog.
        presenter.showDeleteConfirmation(favoriteAddressId)
    }

    override fun onNegativeClick(dialogTag: String?) {
        Logger2.d("Info dialog (tag=$dialogTag) callback: NEGATIVE")
    }

    override fun showFavoriteAddress(address: AddressEntity) {
        Logger2.d("Show favorite address: $address")
        val savedName = address.getDetails().getName()
        // Falls back to a localized name only when the saved name is empty: an empty HOME name
        // becomes the home string and an empty JOB name the work string, while any other type
        // keeps the empty name.
        val favoriteAddressName = if (savedName.isEmpty()) {
            when (address.getFavoriteAddressType()) {
                AddressType.HOME -> resourceUtils.getString(ResourceIdsExtra.homeAddressName)
                AddressType.JOB -> resourceUtils.getString(ResourceIdsExtra.workAddressName)
                else -> savedName
            }
        } else {
            savedName
        }
        addressNameField.setText(favoriteAddressName)
        // HOME and JOB entries have fixed names, so the name field is interactive only for other
        // types.
        addressNameField.setInteractive((address.getFavoriteAddressType() != AddressType.HOME) &&
                (address.getFavoriteAddressType() != AddressType.JOB))
        addressNameField.moveCursorToEnd()

        addressTextInput.setText(address.getShortText(true))
        entranceTextInput.setText(address.getDetails().getEntrance())
        commentTextInput.setText(address.getNote())

        addressNameField.moveCursorToEnd()
        entranceTextInput.moveCursorToEnd()
        commentTextInput.moveCursorToEnd()
    }

    private var removeConfirmDialog: InfoDialogFragment? = null
    override fun showRemoveConfirmDialog(params: RemoveConfirmDialogParams) {
        if (activity == null) {
            // Without an activity the dialog is not shown and removeConfirmDialog keeps its
            // previous value; the exception is only recorded.
            FirebaseCrashlytics.getInstance().recordException(NullContextException())
            return
        }
        val dialog = InfoDialogFragment.Builder()
            .setPositiveButtonType(params.positiveButtonStyle)
            .setNegativeButtonType(params.negativeButtonStyle)
            .setTitle(params.title)
            .setDescription(params.description)
            .setBold(params.isBoldDescription)
            .setPositiveButtonText(params.okText)
            .setNegativeButtonText(params.cancelText)
            .setCancelable(true)
            .setHasTextInput(false)
            .setStyle(StyleIds.infoDialog)
            .build() as InfoDialogFragment

        // Shown on the child fragment manager so that onAttachFragment registers this fragment as
        // its listener; the tag routes the later callbacks.
        dialog.show(childFragmentManager, INFO_DIALOG_TAG_DELETE_FAVORITE_ADDRESS)
        presenter.showMap()
        // Kept so that a later removal request or onSaveInstanceState can close it.
        removeConfirmDialog = dialog
    }

    override fun onSavePresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    /**
     * The reference is cleared for any dismissed dialog except a replaced delete confirmation, but
     * the pending id only for the delete confirmation.
     */
    override fun onDialogDismissed(dialogTag: String?) {
        Logger2.d("Info dialog (tag=$dialogTag) callback: DISMISS")
        // A replaced dialog's dismissal uses up one count and returns early, so the current
        // reference and pending id survive.
        if (INFO_DIALOG_TAG_DELETE_FAVORITE_ADDRESS == dialogTag && replacedDeleteDialogs > 0) {
            replacedDeleteDialogs--
            return
        }
        removeConfirmDialog = null
        if (INFO_DIALOG_TAG_DELETE_FAVORITE_ADDRESS == dialogTag) {
            pendingAddressId = null
        }
    }

    override fun onBackClicked(dialogTag: String?) {
        Logger2.d("Info dialog (tag=$dialogTag) callback: BACK")
    }

    /**
     * One interpolator is shared by both halves of every button swap.
     */
    private val interpolator = ClipboardHelper.createInterpolator()

    /**
     * Restores translation and alpha before setting visibility, so a view left mid-animation ends
     * up at rest; null views are ignored.
     */
    private fun setButtonVisibilityReset(button: View?, visible: Boolean) {
        button?.translationY = 0f
        button?.alpha = 1f
        button?.setVisible(visible)
    }

    /**
     * When animated, the hiding view slides down by slideDistance and fades out over 300 ms, then
     * the showing view slides back up from that offset and fades in over another 300 ms, about 600
     * ms in all. Without animation both views are set to their final state at once.
     */
    private fun animateButtonSwap(hidingView: View, showingView: View, animate: Boolean) {
        if (animate) {
            ViewCompat.animate(hidingView)
                .setDuration(300L)
                .setInterpolator(interpolator)
                .translationY(slideDistance)
                .alpha(0f)
                .setListener(object : ViewPropertyListenerAdapter() {
                    override fun a(view: View) {
                        setButtonVisibilityReset(hidingView, false)
                        setButtonVisibilityReset(showingView, true)
                    }

                    // This callback hides the first view and starts the second half of the swap.
                    override fun b(view: View) {
                        setButtonVisibilityReset(hidingView, false)
                        // The incoming view is placed at the offset and made transparent before it
                        // becomes VISIBLE, so it does not flash at its resting position.
                        showingView.translationY = slideDistance
                        showingView.alpha = 0f
                        showingView.visibility = View.VISIBLE
                        ViewCompat.animate(showingView)
                            .setDuration(300L)
                            .setInterpolator(interpolator)
                            .translationY(0f)
                            .alpha(1f)
                            .setListener(object : ViewPropertyListenerAdapter() {
                                override fun a(view: View) {
                                    setButtonVisibilityReset(hidingView, false)
                                    setButtonVisibilityReset(showingView, true)
                                }
                            })
                            .start()
                    }
                })
                .start()
        } else {
            setButtonVisibilityReset(hidingView, false)
            setButtonVisibilityReset(showingView, true)
        }
    }

    /**
     * The select button is hidden and the save button shown; showSaveState does the reverse.
     */
    override fun showSelectState(animate: Boolean) {
        animateButtonSwap(selectButton, saveButton, animate)
    }

    override fun setActionMenuVisible(visible: Boolean) {
        val item = actionMenuItem
        // The fade-in from alpha 0 over 150 ms runs only when an existing item goes from hidden to
        // visible, not when it is already shown.
        if (item != null && !item.isVisible && visible) {
            actionTextView?.let {
                it.alpha = 0f
                ViewCompat.animate(it).alpha(1f).setDuration(150L).start()
            }
        }
        item?.isVisible = visible
        actionMenuItem?.setVisible(visible)
    }

    override fun showSaveState(animate: Boolean) {
        animateButtonSwap(saveButton, selectButton, animate)
    }

    override fun finishScreen() {
        // Does nothing when detached; otherwise it returns RESULT_OK with the finish extra before
        // finishing.
        activity?.let { act ->
            val data = Intent()
            data.putExtra(KEY_EXTRA_FINISH_SCREEN, true)
            act.setResult(Activity.RESULT_OK, data)

            act.finish()
        }
    }

    override fun hideKeyboard() {
        activity?.let {
            KeyboardUtils.hideKeyboard(it)
        }
    }

    override fun setActionButtonsVisible(visible: Boolean) {
        actionButtonsPanel.setVisible(visible)
    }

    override fun openSearchAddress(searchAddressArgs: SearchAddressArgs) {
        activity?.let { searchAddressScreenStarter.startAddressPicker(it, searchAddressArgs) }
    }

    override fun setLoading(progress: Boolean) {
        // While loading, the menu action cannot be clicked, all inputs lose focus and the save
        // button shows its LOADING state; false restores DEFAULT.
        actionTextView?.isClickable = !progress
        if (progress) {
            addressNameField.clearFocus()
            with(addressTextInput) { clearFocus() }
            with(entranceTextInput) { clearFocus() }
            with(commentTextInput) { clearFocus() }
        }
        saveButton.setState(if (progress) ButtonComponent.ButtonState.LOADING else ButtonComponent.ButtonState.DEFAULT)
    }

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        // This also runs for dialogs the fragment manager recreates, so restored dialogs report
        // back to this fragment too.
        if (childFragment is InfoDialogFragment) {
            childFragment.setListener(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dependencies = getFragmentDependencies().get(FavoriteAddressesScreenDependencies::class.java)
                as FavoriteAddressesScreenDependencies
        // Injection has to happen before the presenter is used below and in the later lifecycle
        // methods.
        ComponentHolder.getComponent(dependencies).inject(this)
        setHasOptionsMenu(true)
        val args = arguments?.getParcelable<AddFavoriteAddressArgs>(ARG_ADD_FAVORITE_ADDRESS_ARGS)
            ?: throw IllegalArgumentException("${this::class.java.name} requires argument with key $ARG_ADD_FAVORITE_ADDRESS_ARGS of type ${AddFavoriteAddressArgs::class.java.name}")
        presenter.openAddFavorite(args)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(MenuIds.addAlriVio, menu)
        actionMenuItem = menu.findItem(ViewIds.actionMenuItem)
        actionTextView = actionMenuItem?.actionView?.findViewById(CommonIds.actionTextView)
        actionTextView?.apply {
            text = resourceUtils.getString(ResourceIdsExtra.menuActionText)
            // A tap on the menu action text is forwarded to presenter.hideProgress.
            setOnClickListener {
                presenter.hideProgress()
            }
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(LayoutIds.addAlriVio, container, false)
        toolbar = view.findViewById(ViewIds.toolbar)
        setupToolbar(toolbar)
        activity?.let { toolbar.tintToolbarIcons(ThemeAttributes.getToolbarIconsTint(it)) }
        val contentRoot = view.findViewById<View>(ViewIds.contentRoot)
        // The content root takes its top padding from the caption bar insets and keeps its other
        // sides, while the root view takes its bottom padding from the IME insets, so the form
        // stays above the keyboard.
        view.doOnApplyWindowInsets { v, windowInsets ->
            val captionBarInsets = windowInsets.captionBar
            contentRoot.updatePadding(
                left = contentRoot.paddingLeft,
                top = captionBarInsets.b,
                right = contentRoot.paddingRight,
                bottom = contentRoot.paddingBottom
            )
            val imeInsets = windowInsets.ime
            v.updatePadding(bottom = imeInsets.d)
        }

        slideDistance = resourceUtils.getDimension(DimenIds.slideDistance)
        addressNameField = view.findViewById<EditText>(ViewIds.addressNameField).apply {
            typeface = resourceUtils.loadTypeface("fonts/RobotoMedium.ttf")
            imeOptions = EditorInfo.IME_ACTION_DONE
            // Every edit sends the whole current name to the presenter, including the text set by
            // showFavoriteAddress.
            addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    presenter.setAddressName(s.toString())
                }
            })
        }

        addressTextInput = view.findViewById(ViewIds.addressTextInput)
        // The address field cannot take focus, so a tap reaches the click listener, which calls
        // presenter.closeScreen.
        addressTextInput.setFocusable(false)
        addressTextInput.setOnClickListener { presenter.closeScreen() }

        entranceTextInput = view.findViewById(ViewIds.entranceTextInput)
        entranceTextInput.addTextListener { presenter.showEntrance(it.toString()) }

        commentTextInput = view.findViewById(ViewIds.commentTextInput)
        commentTextInput.addTextListener { presenter.setAddressComment(it.toString()) }
        // When the comment loses focus its cursor goes back to the start.
        commentTextInput.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                commentTextInput.moveCursorToStart()
            }
        }

        actionButtonsPanel = view.findViewById(ViewIds.actionButtonsPanel)
        saveButton = view.findViewById(ViewIds.saveButton)
        saveButton.setOnSingleClick { presenter.showLoading() }
        selectButton = view.findViewById(ViewIds.selectButton)
        // The presenter is told first, then the buttons swap with animation.
        selectButton.setOnClickListener {
            presenter.showSaveButton()
            showSelectState(true)
        }
        return view
    }

    override fun onDestroyView() {
        // The view is detached before super tears down, while the view fields are still set.
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            presenter.showEmptyState()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        presenter.goBack()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        removeConfirmDialog?.let { dialog ->
            if (dialog.hasTag(INFO_DIALOG_TAG_DELETE_FAVORITE_ADDRESS)) {
                DialogHelper.close(dialog)
            }
        }
        super.onSaveInstanceState(outState)
    }

    override fun onStop() {
        super.onStop()
        activity?.let { KeyboardUtils.hideKeyboard(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Asks for insets again so the listener from onCreateView runs for this view.
        ViewCompat.requestApplyInsets(view)
        // The view is attached with the saved presenter state before start, so the presenter can
        // restore it before driving the view.
        presenter.attachView(this, savedPresenterState)
        presenter.start()
    }

    override fun onPositiveClick(dialogTag: String?) {
        Logger2.d("Info dialog (tag=$dialogTag) callback: POSITIVE")
        when (dialogTag) {
            // With no pending id, for example after that dialog was dismissed, nothing is opened.
            INFO_DIALOG_TAG_DELETE_FAVORITE_ADDRESS -> {
                pendingAddressId?.let {
                    presenter.openAddressDetails(it)
                }
            }

            INFO_DIALOG_TAG_CHANGE_FAVORITE_ADDRESS -> {
                presenter.hideKeyboard()
            }
        }
        // Every positive click, whatever its tag, is then reported to the presenter.
        presenter.showDialog(dialogTag)
    }
}
