/*
 * A base fragment for a delivery-destination form: it inflates one layout, binds the name, phone,
 * address, entrance, intercom, apartment, level and comment inputs, and acts as the passive view
 * of an AddressDeliveryPresenter that each subclass supplies along with a pin tint attribute. User
 * edits, the done tap and back taps go to the presenter through listeners, and the presenter
 * pushes values back through the view setters. Picking a contact runs a permission request, then a
 * pick intent, then onActivityResult, then a content query whose name and number go to the
 * presenter. The empty-fields dialog gets its button listener in onAttachFragment, so a dialog the
 * child fragment manager restores is wired as well.
 */
package app.injection

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.zennomex.R
import com.zennomex.core.util.permission.PermissionException
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.designsystem.textinput.CustomEditText
import com.zennomex.designsystem.textinput.TextInputComponent
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import com.zennomex.presentation.search.addresspicker.AddressPickerActivity
import com.google.android.material.appbar.CollapsingToolbarLayout
import app.address.delivery.AddressDeliveryPresenter
import app.core3.ResourceProvider
import utils.DialogUtils.dismissSafely
import logging.Logger
import app.order.helpers.SystemActionsHelper
import app.permission.PermissionRequester
import app.phone2.PhoneMaskTextWatcher
import app.resids.BaseFragment
import app.rx.subscribeBySingle
import app.theme2.ThemeAttributes
import app.ui.theme.ThemeAttrs
import app.ui.text.ClickableTextBinder
import app.ui.util.setVisible
import app.ui.util.setupToolbar
import app.ui.util.tintToolbarIcons
import feature.DialogCallback
import javax.inject.Inject
import dialog.InfoDialogFragment

/**
 * Subclasses must have presenter ready by onViewCreated, where attachView is called, and must
 * answer pinTintAttribute when bindViews tints the address pin.
 */
abstract class DeliveryDestinationBaseFragment :
    BaseFragment(),
    DeliveryDestinationView, DialogCallback {

    companion object {
        /**
         * Request code passed to startActivityForResult and checked again in onActivityResult to
         * recognise the contact picker's result.
         */
        private const val TYPE_CONTACT_PICKER = 1

        /**
         * Fragment tag of the empty-fields dialog; the listener installed in onAttachFragment only
         * reacts to clicks carrying this tag.
         */
        private const val TAG_EMPTY_FIELDS_DIALOG = "tag_empty_fields_dialog"
    }

    @Inject
    lateinit var resourceUtils: ResourceProvider

    @Inject
    lateinit var destinationRouter: SystemActionsHelper

    /**
     * Supplied by the subclass, injected in DropOffDestinationFragment; every listener and view
     * callback here delegates to it.
     */
    abstract val presenter: AddressDeliveryPresenter

    /**
     * Theme attribute resolved in applyIcons to tint the address pin, so each subclass can give
     * the pin its own colour.
     */
    abstract fun pinTintAttribute(): Int

    private lateinit var collapsingToolbarLayout: CollapsingToolbarLayout
    private lateinit var scrollView: NestedScrollView
    private lateinit var personNameInput: TextInputComponent
    private lateinit var phoneInput: TextInputComponent
    private lateinit var addressInput: TextInputComponent
    private lateinit var entranceInput: TextInputComponent
    private lateinit var intercomInput: TextInputComponent
    private lateinit var apartmentNumberInput: TextInputComponent
    private lateinit var apartmentLevelInput: TextInputComponent
    private lateinit var commentInput: TextInputComponent
    private lateinit var doneButton: ButtonComponent
    private lateinit var disclaimerComponent: TextView
    /**
     * Created in bindViews; its template feeds setPhone, and its raw-text callback feeds
     * presenter.onPhoneChanged.
     */
    private lateinit var phoneMaskTextWatcher: PhoneMaskTextWatcher<CustomEditText>
    /**
     * Kept so that a new empty-fields dialog can dismiss the previous one first; null until
     * showEmptyFieldsDialog first runs.
     */
    private var emptyFieldsDialog: InfoDialogFragment? = null

    private val permissions = PermissionRequester.createForFragment(this)

    override fun setTitle(title: String) {
        collapsingToolbarLayout.title = title
    }

    /**
     * The address field is made unfocusable in bindViews, so its text is not typed by the user but
     * set here, while a tap opens the search.
     */
    override fun setAddress(name: String?) {
        addressInput.text = name
    }

    override fun setApartmentNumberVisible(isVisible: Boolean) {
        apartmentNumberInput.setVisible(isVisible)
    }

    override fun setApartmentLevelVisible(isVisible: Boolean) {
        apartmentLevelInput.setVisible(isVisible)
    }

    override fun setEntrance(entrance: String?) {
        entranceInput.text = entrance
    }

    override fun setIntercomVisible(isVisible: Boolean) {
        intercomInput.setVisible(isVisible)
    }

    /**
     * Writes the presenter's state into the bundle handed over here; onViewCreated later passes
     * savedPresenterState back to attachView.
     */
    override fun savePresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun setApartmentNumber(apartmentNumber: String?) {
        apartmentNumberInput.text = apartmentNumber
    }

    override fun setPersonName(personName: String?) {
        personNameInput.text = personName
    }

    /**
     * Public hook that sends an external back action down the same presenter path as the toolbar
     * navigation icon.
     */
    fun goBack() {
        presenter.onBackClick()
    }

    override fun showMessage(message: String) {
        // no op
    }

    override fun showEmptyFieldsDialog(description: String) {
        // Dismiss any previous dialog first so repeated calls don't stack two empty-fields dialogs
        // on screen.
        dismissSafely(emptyFieldsDialog)
        emptyFieldsDialog = InfoDialogFragment.Builder()
            .setTitle(resourceUtils.getString(R.string.delivery_alert_empty_fields_title))
            .setDescription(description)
            .setPositiveButtonText(
                resourceUtils.getString(
                    R.string.delivery_alert_empty_fields_button_positive
                )
            )
            .setNegativeButtonText(
                resourceUtils.getString(R.string.delivery_alert_empty_fields_button_negative)
            )
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .setAnimationStyle(R.style.DialogFadeAnimationStyle)
            .build()
        // Shown on the child fragment manager so onAttachFragment below sees it and installs the
        // button listener; the tag is what that listener checks.
        emptyFieldsDialog?.show(childFragmentManager, TAG_EMPTY_FIELDS_DIALOG)
    }

    override fun setApartmentLevel(apartmentLevel: String?) {
        apartmentLevelInput.text = apartmentLevel
    }

    override fun setIntercom(intercom: String?) {
        intercomInput.text = intercom
    }

    /**
     * Without a context, when the fragment is detached, the request is dropped with no feedback.
     */
    override fun openAddressPicker(args: SearchAddressArgs) {
        context?.let { context ->
            startActivity(AddressPickerActivity.createIntent(context, args))
        }
    }

    override fun setComment(comment: String?) {
        commentInput.text = comment
    }

    private fun readContact(contactUri: Uri) {
        // Only the display name and number columns are requested from the picked phone row.
        val projection: Array<String> = arrayOf(
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER
        )
        // A null context or a null cursor skips the read entirely; use closes the cursor even if
        // reading throws.
        context?.contentResolver?.query(contactUri, projection, null, null, null)
            ?.use { cursor ->
                if (cursor.moveToFirst()) {
                    // Only the first row is read; getColumnIndex returns -1 for a missing column,
                    // which turns into a null value here instead of an exception.
                    val nameColumnIndex =
                        cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
                    val phoneColumnIndex =
                        cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                    val name = if (nameColumnIndex >= 0) cursor.getString(nameColumnIndex) else null
                    val phone =
                        if (phoneColumnIndex >= 0) cursor.getString(phoneColumnIndex) else null
                    // Either value may be null, and what to do with a partial contact is left to
                    // the presenter.
                    presenter.onContactPicked(name, phone)
                }
            }
    }

    override fun requestContactPermission() {
        // On grant the phone picker is launched; on a PermissionException the presenter learns
        // whether the denial is permanent.
        permissions.requestPermissionForFragment(
            fragment = this,
            permissionName = Manifest.permission.READ_CONTACTS
        )
            .subscribeBySingle(
                onSuccess = {
                    val intent = Intent(Intent.ACTION_PICK).apply {
                        // Restricting the pick to phone-typed entries makes the returned URI point
                        // at a phone data row, which readContact then queries for name and number.
                        type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
                    }
                    startActivityForResult(intent, TYPE_CONTACT_PICKER)
                },
                onError = { throwable ->
                    if (throwable is PermissionException) {
                        presenter.onPermanentDismiss(throwable.isPermanentlyDenied)
                    } else {
                        // Any other failure is only logged; the user is shown nothing.
                        Logger.error(throwable)
                    }
                }
            )
    }

    override fun setDoneEnabled(enabled: Boolean) {
        doneButton.isEnabled = enabled
    }

    override fun setPhone(phoneNumber: String?) {
        // An empty number falls back to the code of the current phone template
        val number = if (phoneNumber.isNullOrEmpty()) {
            // The template comes from resolveTemplate in bindViews, so setPhone must not run
            // before the view is bound.
            phoneMaskTextWatcher.getTemplate().code
        } else {
            phoneNumber
        }
        phoneInput.text = number
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Both the request code and RESULT_OK must match; a cancelled pick or a missing data URI
        // leaves the form unchanged.
        if (requestCode == TYPE_CONTACT_PICKER && resultCode == Activity.RESULT_OK) {
            data?.data?.let { contactUri -> readContact(contactUri) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_delivery_destination, container, false)
    }

    /**
     * The order is needed: views must exist before attachView because the presenter may call the
     * setters while attaching, and listeners come after it so text set during attach does not fire
     * change callbacks back at the presenter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        presenter.attachView(this, savedPresenterState)
        bindListeners()
    }

    override fun onDestroyView() {
        // Detach before super so the presenter stops calling setters on views that are about to be
        // released.
        presenter.detachView(this)
        super.onDestroyView()
    }

    private fun bindViews(view: View) {
        collapsingToolbarLayout = view.findViewById(R.id.collapsing_toolbar_layout)
        scrollView = view.findViewById(R.id.delivery_destination_scroll)
        phoneInput = view.findViewById(R.id.delivery_destination_phone_input)
        personNameInput = view.findViewById(R.id.delivery_destination_person_name_input)
        addressInput = view.findViewById(R.id.delivery_destination_address)
        entranceInput = view.findViewById(R.id.delivery_destination_entrance_input)
        intercomInput = view.findViewById(R.id.delivery_destination_intercom_input)
        apartmentNumberInput =
            view.findViewById(R.id.delivery_destination_apartment_number_input)
        apartmentLevelInput =
            view.findViewById(R.id.delivery_destination_apartment_level_input)
        commentInput = view.findViewById(R.id.delivery_destination_comment_input)
        doneButton = view.findViewById(R.id.delivery_destination_done_button)

        // Not focusable, so no keyboard opens; a tap asks the presenter to open the address search
        // instead.
        addressInput.isFocusable = false
        addressInput.setOnClickListener { presenter.openSearch() }

        disclaimerComponent = view.findViewById(R.id.contact_disclaimer_text)
        ClickableTextBinder.bind(this, disclaimerComponent, resourceUtils)

        // The contact icon sits on the right of the phone field; bindListeners wires its tap to
        // showDetailsDialog rather than to the picker directly.
        val phoneIcon = ContextCompat.getDrawable(view.context, R.drawable.ic_choose_contact).also { drawable ->
            drawable?.setTint(
                ThemeAttrs.getDefaultThemeAttr(view.context)
            )
        }
        phoneInput.setCompoundIcons(right = phoneIcon)
        val phoneEditText = phoneInput.editText
        val textColor =
            ThemeAttributes.resolveAttr(view.context, R.attr.cm_code_mask_text_color)
        // The watcher wraps the phone edit text, and resolveTemplate must run before anything
        // reads getTemplate, as setPhone does.
        phoneMaskTextWatcher = PhoneMaskTextWatcher<CustomEditText>(
            phoneEditText, textColor
        )
        phoneMaskTextWatcher.resolveTemplate(view.context)
        applyIcons(view)
        setupToolbar(view)
    }

    private fun applyIcons(view: View) {
        // The chevron takes the primary icon colour while the pin takes the subclass's
        // pinTintAttribute, so only the pin differs between subclasses.
        val chevronRight = ContextCompat.getDrawable(view.context, R.drawable.ic_chevron_right_24dp)
            .also { drawable ->
                drawable?.setTint(
                    ThemeAttributes.resolveAttr(view.context, R.attr.cm_icons_primary)
                )
            }
        val pin = ContextCompat.getDrawable(
            view.context,
            R.drawable.ic_addresses_editor_point_on_map_button_default_pin
        ).also { drawable ->
            drawable?.setTint(
                ThemeAttributes.resolveAttr(view.context, pinTintAttribute())
            )
        }
        addressInput.setCompoundIcons(left = pin, right = chevronRight)
    }

    private fun setupToolbar(view: View) {
        // This calls the imported setupToolbar helper that takes a Toolbar, not this method again.
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar).also { toolbar ->
            setupToolbar(toolbar, true)
        }
        // Tinting and the back handler need an activity; when it is null the toolbar is set up but
        // left untinted and without a navigation listener.
        activity?.let { activity ->
            toolbar.tintToolbarIcons(ThemeAttrs.getSurfaceThemeResourceId(activity))
            toolbar.setTitleTextColor(ThemeAttrs.getTextThemeAttr(activity))
            toolbar.setNavigationOnClickListener {
                presenter.onBackClick()
            }
        }
    }

    private fun bindListeners() {
        // The presenter gets the phone from the watcher's raw-text callback, not from the field's
        // displayed text.
        phoneMaskTextWatcher.setRawTextListener { phoneNumber ->
            presenter.onPhoneChanged(phoneNumber)
        }
        phoneInput.setIconClickListeners(rightIconClickListener = {
            presenter.showDetailsDialog()
        })
        personNameInput.addTextChangeListener { text ->
            presenter.onNameChanged(text.toString())
        }
        // Moving the cursor back to the start on focus loss keeps a long name showing its
        // beginning.
        personNameInput.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) personNameInput.moveCursorToStart()
        }
        entranceInput.addTextChangeListener { text ->
            presenter.onEntranceChanged(text.toString())
        }
        intercomInput.addTextChangeListener { text ->
            presenter.onIntercomChanged(text.toString())
        }
        apartmentNumberInput.addTextChangeListener { text ->
            presenter.onApartmentNumberChanged(text.toString())
        }
        apartmentLevelInput.addTextChangeListener { text ->
            presenter.onApartmentLevelChanged(text.toString())
        }
        commentInput.addTextChangeListener { text ->
            presenter.onCommentChanged(text.toString())
        }
        commentInput.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                commentInput.moveCursorToStart()
            }
        }
        // Whether submission goes ahead or the empty-fields dialog is shown is decided by the
        // presenter.
        doneButton.setOnClickListener { presenter.onDoneClick() }
    }

    /**
     * Runs for every child fragment that attaches, including dialogs the fragment manager restores
     * after recreation, so a restored empty-fields dialog gets its listener again.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        if (childFragment is InfoDialogFragment) {
            // Called for any InfoDialogFragment on each attach, not only when
            // showEmptyFieldsDialog runs.
            presenter.onEmptyAction()
            childFragment.setListener(
                object : InfoDialogFragment.Listener {
                    override fun onPositiveClick(dialogTag: String?) {
                        if (dialogTag == TAG_EMPTY_FIELDS_DIALOG) {
                            presenter.onEmptyClick()
                        }
                    }

                    override fun onNegativeClick(dialogTag: String?) {
                        if (dialogTag == TAG_EMPTY_FIELDS_DIALOG) {
                            presenter.onCancelClick()
                        }
                    }
                }
            )
        }
    }
}
