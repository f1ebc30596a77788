/*
 * A bottom-sheet dialog fragment that lets the user type or pick a passenger's phone and name,
 * forwarding every input to an injected presenter and redrawing itself from the view model the
 * presenter passes to render. onCreate injects from MainActivity's component and hands the
 * passenger and result-tag arguments to the presenter before any view exists; onViewCreated binds
 * the widgets, then attaches and starts the presenter; onDestroyView detaches it. Picking a
 * contact goes through a READ_CONTACTS request, a system pick intent and a content-resolver query.
 * A missing height argument gives a fullscreen sheet; a given height expands it to at least 600dp.
 */
package passenger.add.dialog

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.core.mvp.BaseDialogFragment
import app.core.resources.KeyboardUtils
import app.core.resources.ResourceProvider
import app.core.resources.StoreNavigator
import app.core.resources.withArguments
import app.core.view.BottomSheetStateListener
import app.core.view.setOnSingleClick
import app.permission.PermissionRequester
import app.phone2.PhoneMaskTextWatcher
import app.ui.theme.DisplayHelper
import app.ui.theme.ThemeAttrs
import com.zennomex.R
import com.zennomex.core.ui.view.SettingSwitchWidget
import com.zennomex.core.util.NullContextException
import com.zennomex.core.util.permission.PermissionException
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.designsystem.textinput.CustomEditText
import com.zennomex.designsystem.textinput.TextInputComponent
import com.zennomex.presentation.main.MainActivity
import com.zennomex.presentation.main.mainfragment.passenger.add.presenter.AddPassengerViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dialog.SheetDialog
import app.disclaimer.DisclaimerBinder
import javax.inject.Inject
import kotlin.math.max
import logging.Logger
import app.passenger.di.PassengerPhoneView as AddPassengerPresenter
import passenger.add.dialog.AddPassengerView as AddPassengerPhoneView
import rx.subscribeSingle
import tgf.core.options.domain.entity.passenger.PassengerData
import app.helpers.DeviceHelper as AppUtils

class AddPassengerBottomSheet : BaseDialogFragment(), AddPassengerPhoneView {

    /**
     * Assigned by injection in onCreate, so no listener or callback may run before then.
     */
    @Inject lateinit var presenter: AddPassengerPresenter

    @Inject lateinit var resourceUtils: ResourceProvider
    @Inject lateinit var appUtils: AppUtils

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
     * Kept as one lambda instance so runWithoutTextListener can reattach the same listener after
     * muting it; the presenter is read when the lambda runs, not when it is created.
     */
    private val phoneTextListener = { phone: String -> presenter.showPhone(phone) }

    /**
     * Lazy because a plain initializer would run at construction, before onCreate injects
     * resourceUtils, and would throw.
     */
    private val correctLabel: String by lazy { resourceUtils.getString(R.string.taxi_friend_passenger_option_everything_is_correct) }
    private val closeLabel: String by lazy { resourceUtils.getString(R.string.common_close) }

    private val permissionRequester = PermissionRequester.createForFragment(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        val activity = requireActivity() as MainActivity
        activity.mainScreenComponent.inject(this)
        val passenger = arguments?.getParcelable<PassengerData>(ARG_PASSENGER)
        val extra = arguments?.getString(EXTRA_RESULT_TAG)
        // The passenger may be null, since newInstance accepts null; the second argument is always
        // null here.
        presenter.showPassenger(passenger, null, extra)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Both a missing key and null arguments give -1. For example, newInstance(p, null, tag)
        // stores no height, so the sheet is fullscreen; an explicit -1 has the same effect.
        val dialogHeight = arguments?.getInt(ARG_DIALOG_HEIGHT, -1) ?: -1
        val dialogBuilder = SheetDialog.Builder()
        if (dialogHeight == -1) {
            dialogBuilder.setFullscreen(true)
        }
        val sheetDialog = dialogBuilder.build(this.requireContext())
        // The back press goes to the presenter instead of dismissing the sheet directly.
        sheetDialog.setOnBackPressed(presenter::closeScreen)
        sheetDialog.setStateListener(object : BottomSheetStateListener {
            override fun onStateChanged(newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    // A swipe that hides the sheet is reported to the presenter, which decides
                    // what follows.
                    presenter.showInvalidPhone()
                }
            }
        })
        if (dialogHeight != -1) {
            // Expands the sheet to the requested height, but never below the minimum
            sheetDialog.setOnShowListener { dialog ->
                val bottomSheet = (dialog as BottomSheetDialog).findViewById<View>(R.id.design_bottom_sheet)
                if (bottomSheet != null) {
                    val layoutParams = bottomSheet.layoutParams
                    // For example, if 600dp is 1800px at density 3, a requested 1200 becomes 1800,
                    // while 2000 stays 2000.
                    layoutParams.height = max(minSheetHeight, dialogHeight)
                    bottomSheet.layoutParams = layoutParams
                    val behavior = BottomSheetBehavior.from<View?>(bottomSheet)
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    // With skipCollapsed set, dragging down from expanded hides the sheet instead
                    // of stopping at a collapsed height.
                    behavior.skipCollapsed = true
                }
            }
        }
        return sheetDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bs_add_passenger, container, false)
    }

    override fun onDestroyView() {
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        backButton = view.findViewById(R.id.back_button)
        backButton.setOnClickListener { presenter.closeScreen() }

        clearButton = view.findViewById(R.id.clear_button)
        clearButton.setOnClickListener { presenter.clearFields() }

        passengerPhoneInput = view.findViewById(R.id.phone_input)
        // The mask watcher wraps the inner edit text and takes its mask colour from a theme
        // attribute, so it follows the current theme.
        phoneMaskTextWatcher = PhoneMaskTextWatcher(
            passengerPhoneInput.editText,
            ThemeAttrs.getThemeAttrForContext(view.context, R.attr.cm_code_mask_text_color))
        phoneMaskTextWatcher.setRawTextListener(phoneTextListener)
        passengerPhoneInput.setOnFocusChangeListener { _, hasFocus -> presenter.setPhoneFocused(hasFocus) }

        chooseContactButton = view.findViewById(R.id.choose_contact_button)
        chooseContactButton.setOnClickListener { presenter.openContacts() }

        passengerNameInput = view.findViewById(R.id.name_input)
        passengerNameInput.setHelperText(resourceUtils.getString(R.string.taxi_friend_passenger_option_passenger_description))
        passengerNameInput.addTextChangeListener { text -> presenter.showName(text.toString()) }

        saveContactSwitch = view.findViewById(R.id.save_contact_switch)
        saveContactSwitch.setOnCheckedChangeListener { _, isChecked -> presenter.setCheckboxChecked(isChecked) }

        confirmButton = view.findViewById(R.id.confirm_button)
        confirmButton.setOnSingleClick { presenter.saveAndClose() }

        disclaimerComponent = view.findViewById(R.id.contact_disclaimer_text)
        DisclaimerBinder.bind(this, disclaimerComponent, resourceUtils)

        // Attaching comes last because render writes to the lateinit widget fields, which must
        // already be assigned.
        presenter.attachView(this, savedPresenterState)
        presenter.start()
    }

    override fun hideKeyboard() {
        // The activity is null once the fragment is detached; the problem is recorded to
        // Crashlytics instead of crashing.
        activity?.let {
            KeyboardUtils.hideKeyboardFromActivity(it)
        } ?: run {
            FirebaseCrashlytics.getInstance().recordException(NullContextException())
        }
    }

    override fun close() {
        StoreNavigator.dismissFragmentDialog(this)
    }

    override fun requestContacts() {
        // On success the system contact picker opens; on failure the error is sorted by type.
        permissionRequester
            .requestPermissionForFragment(this, Manifest.permission.READ_CONTACTS)
            .subscribeSingle(
                {
                    val intent = Intent(Intent.ACTION_PICK)
                    // Phone.CONTENT_TYPE limits the picker to phone entries, so the returned URI
                    // is a phone data row and handlePickedContact can read NUMBER from it.
                    intent.type = Phone.CONTENT_TYPE
                    startActivityForResult(intent, REQUEST_CODE_PICK_CONTACT)
                },
                { error ->
                    if (error is PermissionException) {
                        // Tells the presenter whether the denial is permanent, so it can choose
                        // between asking again and offering settings.
                        presenter.setPhonePermanent(error.isPermanentlyDenied)
                    } else {
                        Logger.logError(error)
                    }
                })
    }

    override fun render(viewModel: AddPassengerViewModel) {
        // Muted so that writing the phone text does not loop back into presenter.showPhone.
        runWithoutTextListener {
            passengerPhoneInput.text = viewModel.passengerPhone
            passengerPhoneInput.moveCursorToEnd()
        }
        passengerNameInput.text = viewModel.passengerName
        passengerNameInput.moveCursorToEnd()

        saveContactSwitch.setChecked(viewModel.isNeedSaveContact)
        setConfirmActive(viewModel.isConfirmButtonActive)
    }

    override fun setConfirmActive(isActive: Boolean) {
        // Active shows a primary button with the confirm label; inactive shows a secondary button
        // with the close label.
        if (isActive) {
            confirmButton.setType(ButtonComponent.ButtonType.PRIMARY)
            confirmButton.setTitle(correctLabel)
        } else {
            confirmButton.setType(ButtonComponent.ButtonType.SECONDARY)
            confirmButton.setTitle(closeLabel)
        }
    }

    override fun showPermissionRationale() {
        // Anchored to the dialog window's decor view because the content sits inside the dialog;
        // nothing is shown if the dialog or its window is null.
        dialog?.window?.decorView?.let {
            Snackbar.make(it, resourceUtils.getString(R.string.permissions_read_contacts_required), Snackbar.LENGTH_LONG)
                .setAction(resourceUtils.getString(R.string.actions_open_settings)) { appUtils.openAppSettings() }
                .setActionTextColor(resourceUtils.getColor(R.color.color_snackbar_action))
                .show()
        }
    }

    override fun onPersistPresenterState(savedState: Bundle) {
        // The presenter writes its own state into the bundle the base class persists; the view is
        // re-attached with it in onViewCreated.
        presenter.saveState(savedState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        when (requestCode) {
            REQUEST_CODE_PICK_CONTACT -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        intent?.data?.let {
                            handlePickedContact(it)
                        }
                    }
                    // A cancelled pick is reported to the presenter, while RESULT_OK with no data
                    // URI does nothing.
                    Activity.RESULT_CANCELED -> presenter.showContacts()
                }
            }
        }
    }

    private fun handlePickedContact(contactData: Uri) {
        val projection = arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.Contacts.DISPLAY_NAME)
        // use closes the cursor; a null context or a null cursor skips the whole step silently.
        context?.contentResolver?.query(contactData, projection, null, null, null)?.use {
            // Only the first row is read, which is the single phone entry the picker returned.
            if (it.moveToFirst()) {
                val phone = it.getString(it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                val name = it.getString(it.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                // Muted so that phone text set while the presenter handles the contact is not
                // reported back as typing.
                runWithoutTextListener {
                    presenter.showContact(phone, name)
                }
            }
        }
    }

    // Detaches the phone listener so that programmatic text changes are not reported to the presenter
    private fun runWithoutTextListener(block: () -> Unit) {
        phoneMaskTextWatcher.setRawTextListener(null)
        block()
        phoneMaskTextWatcher.setRawTextListener(phoneTextListener)
    }

    companion object {

        private const val ARG_PASSENGER = "arg_passenger"
        private const val ARG_DIALOG_HEIGHT = "arg_dialog_height"
        private const val EXTRA_RESULT_TAG = "extra_result_tag"
        /**
         * Matched in onActivityResult to tell the contact-pick result apart from other results.
         */
        private const val REQUEST_CODE_PICK_CONTACT = 30

        /**
         * Converted once when the companion object is initialized, so later density changes are
         * not reflected.
         */
        private val minSheetHeight: Int = DisplayHelper.dpToPx(600f)

        /**
         * A null height or tag is simply not stored, so the reading side falls back to its
         * defaults; the passenger is stored even when null.
         */
        fun newInstance(passenger: PassengerData?, dialogHeight: Int?, resultTag: String?): AddPassengerBottomSheet {
            return AddPassengerBottomSheet().withArguments {
                it.putParcelable(ARG_PASSENGER, passenger)
                if (dialogHeight != null) {
                    it.putInt(ARG_DIALOG_HEIGHT, dialogHeight)
                }
                if (resultTag != null) {
                    it.putString(EXTRA_RESULT_TAG, resultTag)
                }
            }
        }
    }
}
