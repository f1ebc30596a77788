/*
 * Abstract base fragment for a delivery destination form: it shows the fields and passes every
 * edit, tap and result to the presenter, which calls the view methods back to fill the fields.
 * onCreateView inflates the layout, then onViewCreated binds the widgets, attaches the presenter
 * with its saved state and only then installs listeners, so the presenter's first setText calls do
 * not echo back as change events. Contact picking runs in this order: permission request, system
 * picker, onActivityResult, cursor read, presenter.onContactPicked. The empty-fields dialog
 * reports its buttons through onAttachFragment. Subclasses supply the presenter and the pin tint
 * attribute.
 */
package app.delivery2

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.database.Cursor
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
import app.booking.di.AddressDeliveryPresenter
import app.core.mvp.BaseFragment
import backpress.BackPressHandler
import app.core.resources.ResourceProvider
import app.core.resources.UiUtils
import app.core.view.setVisibleState
import app.core.view.setupFragmentToolbar
import app.core.view.tintToolbarIcons
import app.disclaimer.DisclaimerBinder
import app.helpers.DeviceHelper
import logging.Logger
import app.permission.PermissionRequester
import app.permission.PermissionResult
import app.phone2.PhoneMaskTextWatcher
import app.ui.theme.getColorFromAttr
import app.ui.theme.getIconTintColor
import app.ui.theme.getToolbarIconsTint
import app.ui.theme.getToolbarTitleColor
import feature.DialogCallback
import com.zennomex.R
import com.zennomex.core.util.permission.PermissionException
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.designsystem.textinput.CustomEditText
import com.zennomex.designsystem.textinput.TextInputComponent
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import com.zennomex.presentation.search.addresspicker.AddressPickerActivity
import com.google.android.material.appbar.CollapsingToolbarLayout
import dialog.InfoDialogFragment
import javax.inject.Inject
import rx.subscribeSingle

abstract class DeliveryDestinationFragment : BaseFragment(), DeliveryDestinationView, BackPressHandler {

    /**
     * Provided by the subclass; it is attached in onViewCreated after initViews and detached in
     * onDestroyView.
     */
    abstract val presenter: AddressDeliveryPresenter

    /**
     * Theme attribute that setupIcons resolves through getColorFromAttr to tint the address pin
     * icon.
     */
    abstract fun getPinTintAttr(): Int

    @Inject
    lateinit var router: DeviceHelper

    @Inject
    lateinit var resourceUtils: ResourceProvider

    /**
     * Built when the fragment is constructed, because it is bound to this fragment; pickContact
     * uses it to request READ_CONTACTS.
     */
    private val permissions = PermissionRequester.FACTORY.create(this)

    /**
     * Kept so that a new showEmptyFieldsDialog call can dismiss the dialog shown before it.
     */
    private var emptyFieldsDialog: InfoDialogFragment? = null
    /**
     * Set in initViews and resolved there; setPhone reads its template, so it must exist before
     * the presenter is attached.
     */
    private lateinit var phoneMaskTextWatcher: PhoneMaskTextWatcher<CustomEditText>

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

    override fun setTitle(title: String) {
        collapsingToolbarLayout.title = title
    }

    override fun setAddress(name: String?) {
        addressInput.setText(name)
    }

    override fun setEntrance(entrance: String?) {
        entranceInput.setText(entrance)
    }

    override fun setApartmentNumber(apartmentNumber: String?) {
        apartmentNumberInput.setText(apartmentNumber)
    }

    override fun setApartmentLevel(apartmentLevel: String?) {
        apartmentLevelInput.setText(apartmentLevel)
    }

    override fun setApartmentNumberVisible(isVisible: Boolean) {
        apartmentNumberInput.setVisibleState(isVisible)
    }

    override fun setApartmentLevelVisible(isVisible: Boolean) {
        apartmentLevelInput.setVisibleState(isVisible)
    }

    override fun setIntercomVisible(isVisible: Boolean) {
        intercomInput.setVisibleState(isVisible)
    }

    override fun setIntercom(intercom: String?) {
        intercomInput.setText(intercom)
    }

    override fun setPhone(phoneNumber: String?) {
        // A null or empty number makes the field show the mask template instead of a blank; with
        // no template the text is "".
        val text =
            if (phoneNumber.isNullOrEmpty())
                phoneMaskTextWatcher.template?.getMaskTemplate().orEmpty()
            else
                phoneNumber

        phoneInput.setText(text)
    }

    override fun setPersonName(personName: String?) {
        personNameInput.setText(personName)
    }

    override fun setComment(comment: String?) {
        commentInput.setText(comment)
    }

    override fun setDoneButtonEnabled(enabled: Boolean) {
        doneButton.isEnabled = enabled
    }

    override fun openAddressPicker(args: SearchAddressArgs) {
        // When the fragment has no context, for example after detach, the picker is not opened.
        context?.let {
            startActivity(AddressPickerActivity.createIntent(it, args))
        }
    }

    override fun showMessage(message: String) {
        // На этом экране сообщения не показываются
    }

    override fun pickContact() {
        // If the permission is granted, onContactPicked launches the picker; on a failure,
        // onContactPickError gets the error.
        subscribeSingle(
            permissions.requestPermissionForFragment(this, Manifest.permission.READ_CONTACTS),
            ::onContactPicked,
            ::onContactPickError
        )
    }

    override fun showEmptyFieldsDialog(description: String) {
        // The previous dialog is dismissed before it is replaced, so the field never loses track
        // of a dialog that is still showing.
        UiUtils.dismissDialogSafely(emptyFieldsDialog)
        emptyFieldsDialog = InfoDialogFragment.Builder()
            .setTitle(resourceUtils.getString2(R.string.delivery_alert_empty_fields_title))
            .setDescription(description)
            .setPositiveButtonText(resourceUtils.getString2(R.string.delivery_alert_empty_fields_button_positive))
            .setNegativeButtonText(resourceUtils.getString2(R.string.delivery_alert_empty_fields_button_negative))
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .setAnimationStyle(R.style.DialogFadeAnimationStyle)
            .build()
        // The tag passed here is the one the callbacks in onAttachFragment check before calling
        // the presenter.
        emptyFieldsDialog?.showIfNotStateSaved(childFragmentManager, TAG_EMPTY_FIELDS_DIALOG)
    }

    override fun onDestroyView() {
        // Detached before super.onDestroyView, so the presenter lets go of this view while the
        // widgets still exist.
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful contact-picker result with an intent is handled; a cancel, a null
        // intent or another request code is ignored.
        if (requestCode == REQUEST_CONTACT_CODE && resultCode == Activity.RESULT_OK && data != null) {
            val contactData = data.data
            if (contactData != null) {
                readContact(contactData)
            }
        }
    }

    /**
     * The presenter writes its state into this bundle; onViewCreated passes it back through
     * savedPresenterState.
     */
    override fun onPersistPresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun onBack() {
        presenter.onBackClicked()
    }

    /**
     * The listener is set here, not when the dialog is built, so a dialog restored by the fragment
     * manager is wired again. Each attached InfoDialogFragment first reports onSkippedAction,
     * before any button is pressed.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        if (childFragment is InfoDialogFragment) {
            presenter.onSkippedAction()
            childFragment.listener = object : DialogCallback {
                override fun onPositiveClick(dialogTag: String?) {
                    // The tag check keeps any other InfoDialogFragment child from triggering
                    // onCloseClicked.
                    if (dialogTag == TAG_EMPTY_FIELDS_DIALOG) {
                        presenter.onCloseClicked()
                    }
                }

                override fun onNegativeClick(dialogTag: String?) {
                    // The negative button on the empty-fields dialog means the user chose to
                    // ignore the warning.
                    if (dialogTag == TAG_EMPTY_FIELDS_DIALOG) {
                        presenter.onIgnoredAction()
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The widgets and the phone mask template must be ready before the presenter is attached,
        // because attaching can call setPhone and the other setters straight away.
        initViews(view)
        presenter.onViewAttached(this, savedPresenterState)
        // Listeners are added last, so the values the presenter sets while attaching are not sent
        // back to it as user edits.
        setupListeners()
    }

    private fun initViews(view: View) {
        collapsingToolbarLayout = view.findViewById(R.id.collapsing_toolbar_layout)
        scrollView = view.findViewById(R.id.delivery_destination_scroll)
        phoneInput = view.findViewById(R.id.delivery_destination_phone_input)
        personNameInput = view.findViewById(R.id.delivery_destination_person_name_input)
        addressInput = view.findViewById(R.id.delivery_destination_address)
        entranceInput = view.findViewById(R.id.delivery_destination_entrance_input)
        intercomInput = view.findViewById(R.id.delivery_destination_intercom_input)
        apartmentNumberInput = view.findViewById(R.id.delivery_destination_apartment_number_input)
        apartmentLevelInput = view.findViewById(R.id.delivery_destination_apartment_level_input)
        commentInput = view.findViewById(R.id.delivery_destination_comment_input)
        doneButton = view.findViewById(R.id.delivery_destination_done_button)

        // Not focusable, so a tap does not open the keyboard and goes to the click listener, which
        // asks the presenter to open address search.
        addressInput.isFocusable = false
        addressInput.setOnClickListener(::onAddressClick)

        disclaimerComponent = view.findViewById(R.id.contact_disclaimer_text)
        DisclaimerBinder.bind(this, disclaimerComponent, resourceUtils)

        // The contact icon is placed as the phone field's end icon; setupListeners makes a click
        // on it start contact picking.
        val contactIcon = ContextCompat.getDrawable(view.context, R.drawable.ic_choose_contact)?.apply {
            setTint(view.context.getIconTintColor())
        }
        phoneInput.setCompoundIcons(null, contactIcon)
        phoneMaskTextWatcher =
            PhoneMaskTextWatcher(
                phoneInput.editText,
                view.context.getColorFromAttr(R.attr.cm_code_mask_text_color)
            )
        phoneMaskTextWatcher.resolveTemplate(view.context)

        setupIcons(view)
        setupToolbar(view)
    }

    private fun setupToolbar(view: View) {
        // The !! throws if the layout has no toolbar with this id.
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)!!
        setupFragmentToolbar(toolbar, true)
        // Tinting and the navigation click are set up only while an activity is attached.
        activity?.let {
            toolbar.tintToolbarIcons(it.getToolbarIconsTint())
            toolbar.setTitleTextColor(it.getToolbarTitleColor())
            toolbar.setNavigationOnClickListener(::onToolbarNavigationClick)
        }
    }

    private fun onToolbarNavigationClick(ignore: View) {
        presenter.onBackClicked()
    }

    private fun onAddressClick(ignore: View) = presenter.openSearchAddress()

    /**
     * Reached only when the permission succeeds, so the result itself is not inspected.
     */
    private fun onContactPicked(ignore: PermissionResult) {
        val intent = Intent(Intent.ACTION_PICK)
        // With the phone content type, the picker returns a URI for a phone data row, which the
        // DISPLAY_NAME and NUMBER projection in readContact expects.
        intent.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
        startActivityForResult(intent, REQUEST_CONTACT_CODE)
    }

    private fun onContactPickError(error: Throwable) {
        // A PermissionException carries a permission result that goes to the presenter; any other
        // error is only logged.
        if (error !is PermissionException) {
            Logger.error(error)
        } else {
            presenter.onPermissionResult(error.permissionResult)
        }
    }

    private fun readContact(contactUri: Uri) {
        val projection = arrayOf(
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER
        )
        val cursor: Cursor? =
            context?.contentResolver?.query(contactUri, projection, null, null, null)
        // use closes the cursor even if reading throws.
        cursor?.use {
            // Only the first row is read; an empty cursor means onContactPicked is not called.
            if (it.moveToFirst()) {
                val nameFieldColumnIndex =
                    it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
                val numberFieldColumnIndex =
                    it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)

                // getColumnIndex returns -1 for an absent column, so a missing column gives null
                // instead of an exception.
                val name = when {
                    nameFieldColumnIndex >= 0 -> it.getString(nameFieldColumnIndex)
                    else -> null
                }
                val number = when {
                    numberFieldColumnIndex >= 0 -> it.getString(numberFieldColumnIndex)
                    else -> null
                }

                presenter.onContactPicked(name, number)
            }
        }
    }

    private fun setupIcons(view: View) {
        // The chevron goes on the end of the address field and the tinted pin goes on the start.
        val rightIcon = ContextCompat.getDrawable(view.context, R.drawable.ic_chevron_right_24dp)
        rightIcon?.setTint(view.context.getColorFromAttr(R.attr.cm_icons_primary))

        val startIcon = ContextCompat.getDrawable(
            view.context,
            R.drawable.ic_addresses_editor_point_on_map_button_default_pin
        )
        startIcon?.setTint(view.context.getColorFromAttr(getPinTintAttr()))

        addressInput.setCompoundIcons(startIcon, rightIcon)
    }

    private fun setupListeners() {
        // Phone changes reach the presenter through the mask watcher's raw-text callback, not
        // through a text listener on the input.
        phoneMaskTextWatcher.setRawTextListener { textValue -> onPhoneTextChanged(textValue) }
        // The start icon gets no click handler; clicking the end (contact) icon calls
        // onPhoneMaskComplete, which goes to onPickContactClicked.
        phoneInput.setIconClickListeners(null, { onPhoneMaskComplete(it) })

        personNameInput
            .addTextChangeListener { text -> onPersonNameTextChanged(text) }
        // When focus leaves the field, the cursor moves back to the start, so a long name shows
        // its beginning.
        personNameInput.setOnFocusChangeListener { v, hasFocus -> onPersonNameFocusChanged(v, hasFocus) }

        entranceInput.addTextChangeListener { onEntranceTextChanged(it) }

        intercomInput.addTextChangeListener { onIntercomTextChanged(it) }

        apartmentNumberInput.addTextChangeListener { onApartmentNumberTextChanged(it) }

        apartmentLevelInput.addTextChangeListener { onApartmentLevelTextChanged(it) }

        commentInput.addTextChangeListener { onCommentTextChanged(it) }
        commentInput.setOnFocusChangeListener { v, hasFocus -> onCommentFocusChanged(v, hasFocus) }

        doneButton.setOnClickListener { onDoneClick(it) }
    }

    private fun onDoneClick(ignore: View) {
        presenter.onDoneClicked()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_delivery_destination, container, false)
    }

    private fun onPhoneTextChanged(text: String) {
        presenter.onPhoneChanged(text)
    }

    private fun onPhoneMaskComplete(ignore: TextInputComponent) {
        presenter.onPickContactClicked()
    }

    private fun onPersonNameFocusChanged(ignore: View, hasFocus: Boolean) {
        if (!hasFocus) {
            personNameInput.moveCursorToStart()
        }
    }

    private fun onPersonNameTextChanged(text: CharSequence) =
        presenter.onNameChanged(text.toString())

    private fun onEntranceTextChanged(text: CharSequence) = presenter.onEntranceChanged(text.toString())

    private fun onIntercomTextChanged(text: CharSequence) = presenter.onIntercomChanged(text.toString())

    private fun onApartmentNumberTextChanged(text: CharSequence) =
        presenter.onApartmentNumberChanged(text.toString())

    private fun onApartmentLevelTextChanged(text: CharSequence) =
        presenter.onApartmentLevelChanged(text.toString())

    private fun onCommentTextChanged(text: CharSequence) = presenter.onCommentChanged(text.toString())

    private fun onCommentFocusChanged(ignore: View, hasFocus: Boolean) {
        if (!hasFocus) {
            commentInput.moveCursorToStart()
        }
    }

    companion object {

        /**
         * Compared in onActivityResult to pick out the contact picker's result.
         */
        private const val REQUEST_CONTACT_CODE = 1
        /**
         * Used both to show the dialog and to filter its button callbacks.
         */
        private const val TAG_EMPTY_FIELDS_DIALOG = "tag_empty_fields_dialog"
    }
}
