/*
 * Runs a bottom-sheet dialog where the user enters a passenger's phone and name, can pick them
 * from device contacts, and can toggle a save-contact switch. Arguments go to the injected
 * presenter in onCreate. onViewCreated binds the views and wires each input event to a presenter
 * call. The presenter then drives the screen through the AddPassengerView overrides. Picking a
 * contact runs a chain: the READ_CONTACTS permission request, then an ACTION_PICK activity, then
 * onActivityResult, then readContact, then presenter.fillContact. The required order is injection
 * in onCreate, views bound before attachView and start, and detachView before the view is
 * destroyed.
 */
package passenger.add.view

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import com.zennomex.R
import com.zennomex.core.util.NullContextException
import com.zennomex.core.util.permission.PermissionException
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.designsystem.textinput.CustomEditText
import com.zennomex.designsystem.textinput.TextInputComponent
import com.zennomex.presentation.main.MainActivity
import com.zennomex.presentation.main.mainfragment.passenger.add.presenter.AddPassengerViewModel
import com.zennomex.ui.widget.SettingSwitchWidget
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.permission.PermissionRequester
import app.permission.PermissionResult
import app.rx.subscribeBySingle
import app.ui.util.BottomSheetStateCallback
import app.ui.util.setOnSingleClick
import app.phone.PhoneMaskTextWatcher
import logging.Logger2
import app.order.helpers.SystemActionsHelper
import app.core3.ExternalLinkOpener
import app.core3.KeyboardUtils
import app.core3.ResourceProvider
import app.core3.withArgs
import app.resids.BaseDialogFragment
import app.theme2.DimensionUtils
import app.theme2.ThemeAttributes
import app.ui.text.ClickableTextBinder
import javax.inject.Inject
import passenger.contact.PassengerContactView
import tgf.core.options.domain.entity.passenger.PassengerData
import ui.dialog.BottomSheetDialog as AppBottomSheetDialog

class AddPassengerFragment2 : BaseDialogFragment(), AddPassengerView {

    companion object {
        private const val PASSENGER_ARGUMENT = "arg_passenger"
        private const val DIALOG_HEIGHT_PX_ARGUMENT = "arg_dialog_height"
        private const val RESULT_TAG_ARGUMENT = "extra_result_tag"
        /**
         * This request code is matched in onActivityResult. Results that arrive with any other
         * request code are ignored by this fragment.
         */
        private const val PICK_CONTACT_REQUEST = 30

        /**
         * This is the lower bound for the sheet height in expandBottomSheet. It is converted from
         * 600 by DimensionUtils.toPx once, when the companion is initialized.
         */
        private val minSheetHeight = DimensionUtils.toPx(600f)

        /**
         * A null dialogHeight or resultTag leaves its key out of the bundle, so readers get their
         * fallbacks of -1 and null. The passenger is stored even when it is null.
         */
        fun newInstance(
            passenger: PassengerData?,
            dialogHeight: Int?,
            resultTag: String?
        ): AddPassengerFragment2 {
            return AddPassengerFragment2().withArgs {
                putArguments(passenger, dialogHeight, resultTag, this)
            }
        }

        private fun putArguments(
            passenger: PassengerData?,
            dialogHeightPx: Int?,
            resultTag: String?,
            args: Bundle
        ) {
            args.putParcelable(PASSENGER_ARGUMENT, passenger)
            dialogHeightPx?.let { args.putInt(DIALOG_HEIGHT_PX_ARGUMENT, it) }
            resultTag?.let { args.putString(RESULT_TAG_ARGUMENT, it) }
        }
    }

    @Inject
    lateinit var resourceUtils: ResourceProvider

    @Inject
    lateinit var appUtils: SystemActionsHelper

    @Inject
    lateinit var presenter: PassengerContactView

    /**
     * The same function reference is kept in a field so withPaused can reattach exactly this
     * listener after detaching it.
     */
    private val phoneChangedListener: (String) -> Unit = ::onPhoneTyped

    private lateinit var backButton: View
    private lateinit var clearButton: View
    private lateinit var passengerPhoneInput: TextInputComponent
    private lateinit var phoneMaskTextWatcher: PhoneMaskTextWatcher<CustomEditText>
    private lateinit var chooseContactButton: View
    private lateinit var passengerNameInput: TextInputComponent
    private lateinit var saveContactSwitch: SettingSwitchWidget
    private lateinit var confirmButton: ButtonComponent
    private lateinit var disclaimerComponent: TextView

    /**
     * Both labels resolve lazily on first use in setConfirmEnabled, which runs after onCreate has
     * injected resourceUtils. Touching them before injection would hit the uninitialized lateinit.
     */
    private val everythingCorrectLabel: String by lazy {
        resourceUtils.getString(R.string.taxi_friend_passenger_option_everything_is_correct)
    }
    private val closeLabel: String by lazy {
        resourceUtils.getString(R.string.common_close)
    }

    /**
     * The requester is created with the fragment instance and later used to ask for READ_CONTACTS
     * from this fragment.
     */
    private val permissionHelper = PermissionRequester.Factory.create(this)

    /**
     * Injection must come before the presenter call below, because presenter is a lateinit filled
     * by inject. The presenter receives the passenger, a null second argument and the result tag
     * before any view is attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity() as MainActivity).getMainScreenComponent()
            .inject(this)
        presenter.showPassengerModal(
            arguments?.getParcelable(PASSENGER_ARGUMENT),
            null,
            arguments?.getString(RESULT_TAG_ARGUMENT)
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AppBottomSheetDialog.Builder()
        // A missing bundle and a missing key both yield -1. For example, newInstance(p, null, t)
        // gives -1, so the sheet is built expanded. newInstance(p, 400, t) skips setExpanded, and
        // the show listener later sizes the sheet.
        val dialogHeightPx = arguments?.getInt(DIALOG_HEIGHT_PX_ARGUMENT, -1) ?: -1
        if (dialogHeightPx == -1) {
            builder.setExpanded(true)
        }
        return builder.build(requireContext())
            .apply {
                // Hardware back presses on the dialog go to the presenter instead of closing the
                // dialog directly.
                setOnBackPressedListener(presenter::onBackPressed)
                setStateCallback(object : BottomSheetStateCallback {

                    override fun onStateChanged(newState: Int) {
                        // Only the hidden state, such as after a swipe-down, is reported to the
                        // presenter. All other sheet states are ignored.
                        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                            presenter.showEmptyState()
                        }
                    }
                })
                if (dialogHeightPx != -1) {
                    setOnShowListener { dialog -> expandBottomSheet(dialogHeightPx, dialog) }
                }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bs_add_passenger, container, false)
    }

    /**
     * The presenter is detached first so it stops calling view methods on views that are about to
     * be destroyed.
     */
    override fun onDestroyView() {
        presenter.detachView(this)
        super.onDestroyView()
    }

    /**
     * Every lateinit view below is assigned before attachView and start. Presenter callbacks such
     * as showPassenger and setConfirmEnabled read these fields immediately.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        backButton = view.findViewById(R.id.back_button)
        backButton.setOnClickListener(::onBackClicked)
        clearButton = view.findViewById(R.id.clear_button)
        clearButton.setOnClickListener(::onClearClicked)
        passengerPhoneInput = view.findViewById(R.id.phone_input)
        // The mask watcher wraps the phone input's edit text and reports phone changes through
        // phoneChangedListener, not through a plain text listener.
        phoneMaskTextWatcher = PhoneMaskTextWatcher(
            passengerPhoneInput.editText,
            ThemeAttributes.resolveAttr(
                view.context,
                R.attr.cm_code_mask_text_color
            )
        )
        phoneMaskTextWatcher.setOnPhoneChangedListener(phoneChangedListener)
        passengerPhoneInput.setOnFocusChangeListener(::onPhoneFocusChanged)
        chooseContactButton = view.findViewById(R.id.choose_contact_button)
        chooseContactButton.setOnClickListener(::onChooseContactClicked)
        passengerNameInput = view.findViewById(R.id.name_input)
        passengerNameInput.setHelperText(
            resourceUtils.getString(R.string.taxi_friend_passenger_option_passenger_description)
        )
        passengerNameInput.addTextListener(::onNameTyped)
        saveContactSwitch = view.findViewById(R.id.save_contact_switch)
        saveContactSwitch.setOnCheckedChangeListener(::onSaveContactChanged)
        confirmButton = view.findViewById(R.id.confirm_button)
        confirmButton.setOnSingleClick(::onConfirmClicked)
        disclaimerComponent = view.findViewById(R.id.contact_disclaimer_text)
        ClickableTextBinder.bindClickableText2(this, disclaimerComponent, resourceUtils)
        // savedPresenterState comes from the base dialog fragment and is the bundle that
        // savePresenterState filled before recreation.
        presenter.attachView(this, savedPresenterState)
        presenter.start()
    }

    override fun savePresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun showPassenger(viewModel: AddPassengerViewModel) {
        // The phone text is set with the watcher paused, so this programmatic update is not echoed
        // back through onPhoneTyped to presenter.showPhone.
        phoneMaskTextWatcher.withPaused {
            with(passengerPhoneInput) {
                setText(viewModel.passengerPhone)
                moveCursorToEnd()
            }
        }
        with(passengerNameInput) {
            setText(viewModel.passengerName)
            moveCursorToEnd()
        }
        saveContactSwitch.setChecked(viewModel.isNeedSaveContact)
        setConfirmEnabled(viewModel.isConfirmButtonActive)
    }

    /**
     * If the fragment has no activity, nothing opens and a NullContextException is recorded to
     * Crashlytics instead of being thrown.
     */
    override fun openAppSettings() {
        (activity)?.apply { KeyboardUtils.openAppSettings(this) }
            ?: FirebaseCrashlytics.getInstance().recordException(NullContextException())
    }

    override fun close() {
        ExternalLinkOpener.close(this)
    }

    /**
     * The confirm button serves both states. When active it is PRIMARY with the everything-correct
     * label. When inactive it is SECONDARY with the close label. Its click handler is the same in
     * both cases.
     */
    override fun setConfirmEnabled(isActive: Boolean) {
        if (isActive) {
            confirmButton.setType(ButtonComponent.ButtonType.PRIMARY)
            confirmButton.setTitle(everythingCorrectLabel)
        } else {
            confirmButton.setType(ButtonComponent.ButtonType.SECONDARY)
            confirmButton.setTitle(closeLabel)
        }
    }

    override fun requestContactsPermission() {
        // When the single succeeds, openContactPicker launches the picker. Any error goes to
        // handlePermissionError.
        permissionHelper.requestPermissionFromFragment(
            this,
            Manifest.permission.READ_CONTACTS
        )
            .subscribeBySingle(::openContactPicker, ::handlePermissionError)
    }

    override fun showContactsRationale() {
        // The snackbar is anchored to the dialog window's decor view. If the dialog or its window
        // is absent, no snackbar is shown.
        dialog?.window?.decorView?.let {
            Snackbar.make(
                it,
                resourceUtils.getString(R.string.permissions_read_contacts_required),
                Snackbar.LENGTH_LONG
            )
                .setAction(resourceUtils.getString(R.string.actions_open_settings), ::onOpenSettingsClicked)
                .setActionTextColor(resourceUtils.getColor(R.color.color_snackbar_action))
                .show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only RESULT_OK with a non-null data URI reads a contact, and RESULT_CANCELED
            // notifies the presenter. Any other result code does nothing.
            PICK_CONTACT_REQUEST -> when (resultCode) {
                Activity.RESULT_OK -> data?.data?.let(::readContact)
                Activity.RESULT_CANCELED -> presenter.onContactPickCanceled()
            }
        }
    }

    /**
     * The query asks only for the phone number and display name columns. Only the first row is
     * read. use closes the cursor whether or not a row exists. A null context or a null cursor
     * skips everything.
     */
    @SuppressLint("Recycle")
    private fun readContact(contactUri: Uri) {
        val projection = arrayOf(
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
        )
        context?.contentResolver?.query(contactUri, projection, null, null, null)
            ?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val phoneNumberIndex =
                        cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                    val phone = cursor.getString(phoneNumberIndex)
                    val contactNameIndex =
                        cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
                    val contactName = cursor.getString(contactNameIndex)
                    // The watcher is paused so the picked number reaches the presenter once,
                    // through fillContact, and not a second time through showPhone.
                    phoneMaskTextWatcher.withPaused { onContactSelected(phone, contactName) }
                }
            }
    }

    private fun onBackClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        presenter.onBackPressed()
    }

    private fun onClearClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        presenter.showConfirmation()
    }

    private fun onPhoneFocusChanged(
        @Suppress("UNUSED_PARAMETER") view: View,
        hasFocus: Boolean
    ) {
        // This passes the phone input's focus state, unchanged, to the presenter's setNameFocused.
        presenter.setNameFocused(hasFocus)
    }

    private fun onChooseContactClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        presenter.openContacts()
    }

    private fun onSaveContactChanged(
        @Suppress("UNUSED_PARAMETER") button: CompoundButton,
        isChecked: Boolean
    ) {
        presenter.setConsentChecked(isChecked)
    }

    private fun onConfirmClicked() {
        presenter.showContactsError()
    }

    /**
     * This opens the app details settings through the injected helper. It is a different route
     * from openAppSettings, which the presenter triggers through KeyboardUtils.
     */
    private fun onOpenSettingsClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        appUtils.openAppDetailsSettings()
    }

    private fun onPhoneTyped(phone: String) {
        presenter.showPhone(phone)
    }

    private fun onNameTyped(text: CharSequence) {
        presenter.showPassengerName(text.toString())
    }

    private fun onContactSelected(phone: String?, contactName: String?) {
        presenter.fillContact(phone, contactName)
    }

    private fun openContactPicker(result: PermissionResult) {
        Intent(Intent.ACTION_PICK).apply {
            // Limiting the pick to the phone content type makes the returned URI point at a phone
            // data row, which is what the NUMBER and DISPLAY_NAME projection in readContact reads.
            type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
            startActivityForResult(this, PICK_CONTACT_REQUEST)
        }
    }

    private fun handlePermissionError(error: Throwable) {
        // A PermissionException passes its permanently-denied flag to the presenter, which can
        // then choose between the rationale and the settings path. Any other error is only logged.
        if (error is PermissionException) {
            presenter.showPermissionDenied(error.isPermanentlyDenied)
        } else {
            Logger2.logError(error)
        }
    }

    // Detaches the phone listener so programmatic text changes are not reported to the presenter.
    private fun PhoneMaskTextWatcher<CustomEditText>.withPaused(action: () -> Unit) {
        // The listener is detached before the action and restored afterwards. This way every phone
        // change made inside the action stays silent, while typing afterwards reports through
        // onPhoneTyped again.
        setOnPhoneChangedListener(null)
        action()
        setOnPhoneChangedListener(phoneChangedListener)
    }

    /**
     * The view is looked up by the Material bottom-sheet id. Its height becomes the larger of
     * minSheetHeight and the requested height, so a request of 400 px still gets at least the 600
     * value converted by toPx. The sheet then opens expanded, and skipCollapsed lets a swipe go
     * straight to hidden, which fires the STATE_HIDDEN callback.
     */
    private fun expandBottomSheet(dialogHeightPx: Int, dialog: DialogInterface) {
        val sheet = (dialog as BottomSheetDialog).findViewById<View>(R.id.design_bottom_sheet)
        if (sheet != null) {
            val sheetLayoutParams = sheet.layoutParams
            sheetLayoutParams.height = maxOf(minSheetHeight, dialogHeightPx)
            sheet.layoutParams = sheetLayoutParams
            BottomSheetBehavior.from(sheet).apply {
                state = BottomSheetBehavior.STATE_EXPANDED
                skipCollapsed = true
            }
        }
    }
}
