/*
 * Shows a screen for entering a passenger's phone and name inside a modal curtain, and passes
 * every user action to the injected presenter. onCreate injects dependencies and hands the
 * presenter the passenger argument, screen name and optional result tag. onViewCreated binds
 * views, wires listeners that forward edits, focus and switch changes, installs the footer confirm
 * button, and only then attaches and starts the presenter; onDestroyView detaches it. The
 * presenter calls back through AddPassengerView to fill fields, restyle the confirm button and
 * start the contact flow: permission request, phone picker, onActivityResult, then readContact and
 * fillContact. Text set by code goes through withPhoneWatcherPaused, so the phone listener does
 * not report it back as a user edit.
 */
package passenger.add.view

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.zennomex.R
import com.zennomex.core.util.NullContextException
import com.zennomex.core.util.permission.PermissionException
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.designsystem.textinput.CustomEditText
import com.zennomex.designsystem.textinput.TextInputComponent
import com.zennomex.presentation.main.MainActivity
import com.zennomex.presentation.main.mainfragment.passenger.add.presenter.AddPassengerViewModel
import com.zennomex.ui.widget.SettingSwitchWidget
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.core3.KeyboardUtils
import app.core3.ResourceProvider
import app.core.resources.dpToPx
import utils.withArgs
import app.curtain.ModalCurtainController
import extensions.doOnApplyWindowInsets
import extensions.getBundleValue
import app.android.extensions.getSystemBars
import app.order.helpers.SystemActionsHelper
import javax.inject.Inject
import logging.Logger2
import app.resids.BaseFragment
import navigation.FragmentArguments
import app.permission.PermissionRequester
import app.phone.PhoneMaskTextWatcher
import passenger.contact.PassengerContactView
import rx.subscribeBySingle
import app.ui.text.ClickableTextBinder
import app.theme2.resolveAttrData as resolveAttr
import tgf.core.options.domain.entity.passenger.PassengerData
import tgf.core.utils.phone.PhoneTemplateEntity

internal class AddPassengerFragment : BaseFragment(), AddPassengerView {

    companion object {
        private const val ARG_PASSENGER = "arg_passenger"
        private const val EXTRA_RESULT_TAG = "extra_result_tag"
        /**
         * Matched in onActivityResult to recognise the picker launched by
         * requestContactsPermission; it must not clash with other request codes this fragment
         * uses.
         */
        private const val REQUEST_CODE_PICK_CONTACT = 30

        /**
         * The result tag is written only when non-null, so onCreate reads null for it when no tag
         * was given.
         */
        fun newInstance(passenger: PassengerData, resultTag: String? = null): AddPassengerFragment =
            AddPassengerFragment().withArgs {
                putParcelable(ARG_PASSENGER, passenger)
                resultTag?.let { putString(EXTRA_RESULT_TAG, it) }
            }
    }

    private lateinit var backButton: View
    private lateinit var clearButton: View
    private lateinit var passengerPhoneInput: TextInputComponent
    private lateinit var phoneMaskTextWatcher: PhoneMaskTextWatcher<CustomEditText>
    private lateinit var chooseContactButton: View
    private lateinit var passengerNameInput: TextInputComponent
    private lateinit var saveContactSwitch: SettingSwitchWidget
    private lateinit var confirmButtonContainer: ViewGroup
    private lateinit var confirmButton: ButtonComponent
    private lateinit var disclaimerComponent: TextView
    private lateinit var scrollView: NestedScrollView

    @Inject
    lateinit var resourceUtils: ResourceProvider

    @Inject
    lateinit var appUtils: SystemActionsHelper

    @Inject
    lateinit var presenter: PassengerContactView

    @Inject
    lateinit var modalCurtainController: ModalCurtainController

    /**
     * Kept in a field so withPhoneWatcherPaused can reattach this same instance after detaching
     * it.
     */
    private val nameChangeListener: (String) -> Unit = { presenter.showPhone(it) }
    private val phoneTemplateListener: (PhoneTemplateEntity) -> Unit = { presenter.showPhoneTemplate(it) }
    /**
     * Lazy, so resourceUtils is first read after injection in onCreate; reading the lateinit field
     * earlier would throw.
     */
    private val confirmText: String by lazy { resourceUtils.getString(R.string.taxi_friend_passenger_option_everything_is_correct) }
    private val closeText: String by lazy { resourceUtils.getString(R.string.common_close) }
    /**
     * Created when the fragment is constructed, before it is attached to any activity.
     */
    private val permissionRequester: PermissionRequester = PermissionRequester.factory.create(this)
    /**
     * In dp; it is converted to pixels inside the window-insets listener below.
     */
    private val extraBottomPadding = 100f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (requireActivity() as MainActivity).mainScreenComponent.inject(this)

        // With no arguments bundle both the passenger and the result tag reach the presenter as
        // null.
        val passenger = arguments?.getBundleValue(ARG_PASSENGER, PassengerData::class.java)
        val screenName = FragmentArguments.getScreenName(this)
        presenter.showPassengerModal(passenger, screenName, arguments?.getString(EXTRA_RESULT_TAG))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_bs_add_passenger_new, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        backButton = view.findViewById(R.id.back_button)
        backButton.setOnClickListener {
            presenter.closeScreen()
        }

        clearButton = view.findViewById(R.id.clear_button)
        clearButton.setOnClickListener {
            presenter.showConfirmation()
        }

        passengerPhoneInput = view.findViewById(R.id.phone_input)
        // The mask text colour comes from a theme attribute, so it follows the current theme.
        phoneMaskTextWatcher = PhoneMaskTextWatcher(
            passengerPhoneInput.editText,
            view.context.resolveAttr(R.attr.cm_code_mask_text_color)
        ).apply {
            setOnPhoneChangedListener(nameChangeListener)
        }
        phoneMaskTextWatcher.setOnTemplateChangedListener(phoneTemplateListener)
        // Restoring the template rewrites the phone text; only the phone-change listener is
        // paused, so the template listener can still fire.
        withPhoneWatcherPaused {
            phoneMaskTextWatcher.restoreTemplate(view.context)
        }
        passengerPhoneInput.setOnFocusChangeListener { _, hasFocus ->
            presenter.setNameFocused(hasFocus)
        }

        chooseContactButton = view.findViewById(R.id.choose_contact_button)
        chooseContactButton.setOnClickListener {
            presenter.hideKeyboard()
        }

        passengerNameInput = view.findViewById(R.id.name_input)
        passengerNameInput.setHelperText(resourceUtils.getString(R.string.taxi_friend_passenger_option_passenger_description))
        passengerNameInput.addTextListener {
            presenter.showPassengerName(it.toString())
        }

        saveContactSwitch = view.findViewById(R.id.save_contact_switch)
        saveContactSwitch.setOnCheckedChangeListener { _, isChecked ->
            presenter.setConsentChecked(isChecked)
        }

        disclaimerComponent = view.findViewById(R.id.contact_disclaimer_text)
        ClickableTextBinder.bind(this, disclaimerComponent, resourceUtils)

        scrollView = view.findViewById(R.id.content_nested_scroll)
        // Bottom padding is the system-bar inset plus 100 dp, so the last field can scroll clear
        // of the bars and the footer; at density 2, a 48 px bar gives 48 + 200 = 248 px.
        view.doOnApplyWindowInsets { _, insets ->
            scrollView.setPadding(
                scrollView.paddingLeft,
                scrollView.paddingTop,
                scrollView.paddingRight,
                insets.getSystemBars().bottom + extraBottomPadding.dpToPx()
            )
        }

        // Runs before attachView and start, so confirmButton exists when the presenter first calls
        // setConfirmEnabled or showPassenger.
        setupConfirmButton(view.context)

        presenter.attachView(this, savedPresenterState)
        presenter.start()
    }

    override fun onDestroyView() {
        // Detached before super so the presenter stops calling into views that are being torn
        // down.
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Only the contact-picker request is handled here; any other request code passes through
        // untouched.
        when (requestCode) {
            REQUEST_CODE_PICK_CONTACT -> when (resultCode) {
                Activity.RESULT_OK -> {
                    // A missing intent or URI ends the flow without any call to the presenter.
                    intent
                        ?.data
                        ?.let { readContact(it) }
                }
                Activity.RESULT_CANCELED -> presenter.openContacts()
            }
        }
    }

    override fun savePresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    /**
     * The phone is set with its watcher paused, but the name input's text listener stays active,
     * so setText on the name still reaches presenter.showPassengerName.
     */
    override fun showPassenger(viewModel: AddPassengerViewModel) {
        withPhoneWatcherPaused {
            passengerPhoneInput.setText(viewModel.phone)
            passengerPhoneInput.moveCursorToEnd()
        }
        passengerNameInput.setText(viewModel.name)
        passengerNameInput.moveCursorToEnd()
        saveContactSwitch.setChecked(viewModel.isNeedSaveContact)
        setConfirmEnabled(viewModel.isConfirmEnabled)
    }

    override fun close() {
    }

    /**
     * Active gives a primary button reading the confirmation text; inactive gives a secondary
     * button reading the close text.
     */
    override fun setConfirmEnabled(isActive: Boolean) {
        val (type, text) = if (isActive) {
            Pair(ButtonComponent.ButtonType.PRIMARY, confirmText)
        } else {
            Pair(ButtonComponent.ButtonType.SECONDARY, closeText)
        }
        with(confirmButton) {
            setType(type)
            setTitle(text)
        }
    }

    /**
     * When permission is granted, the picker is limited to phone-number entries. A
     * PermissionException tells the presenter whether the denial is permanent, and any other error
     * is only logged.
     */
    override fun requestContactsPermission() {
        permissionRequester
            .requestPermissionFromFragment(this, Manifest.permission.READ_CONTACTS)
            .subscribeBySingle(
                {
                    Intent(Intent.ACTION_PICK).let {
                        it.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
                        startActivityForResult(it, REQUEST_CODE_PICK_CONTACT)
                    }
                },
                { error ->
                    if (error is PermissionException) {
                        presenter.showPermissionDenied(error.isPermanentlyDenied)
                    } else {
                        Logger2.logError(error)
                    }
                })
    }

    /**
     * If the fragment is detached, a non-fatal exception is recorded and the keyboard is left as
     * it is.
     */
    override fun hideKeyboard() {
        val fragmentActivity = activity
        if (fragmentActivity == null) {
            FirebaseCrashlytics.getInstance().recordException(NullContextException())
            return
        }
        KeyboardUtils.hideKeyboard(fragmentActivity)
    }

    /**
     * Does nothing when there is no view, i.e. before onCreateView or after onDestroyView; the
     * action opens this app's system settings page.
     */
    override fun showContactsRationale() {
        view?.let { view ->
            Snackbar.make(view, resourceUtils.getString(R.string.permissions_read_contacts_required), Snackbar.LENGTH_LONG)
                .setAction(resourceUtils.getString(R.string.actions_open_settings)) {
                    appUtils.openAppDetailsSettings()
                }.setActionTextColor(resourceUtils.getColor(R.color.color_snackbar_action))
                .show()
        }
    }

    /**
     * Returns without creating the footer when the fragment has no screen name, since the curtain
     * controller keys its footer by that name.
     */
    private fun setupConfirmButton(context: Context) {
        val screenName = FragmentArguments.getScreenName(this) ?: return

        val layoutInflater = LayoutInflater.from(context)
        // Inflated with a null parent, so the controller gets explicit match-parent by
        // wrap-content layout params.
        confirmButtonContainer = layoutInflater.inflate(R.layout.layout_bs_order_options_done_button, null, false) as ViewGroup
        confirmButton = confirmButtonContainer.findViewById(R.id.order_options_button)
        confirmButton.setOnClickListener { presenter.showContactsError() }

        modalCurtainController.setModalFooter(
            footer = confirmButtonContainer,
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT),
            screenName = screenName,
            insertWhenInsetsChanged = false
        )
    }

    /**
     * Queries only the number and display-name columns of the picked URI and reads just the first
     * row.
     */
    private fun readContact(uri: Uri) {
        val cursorProjection = arrayOf(
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
        )

        context
            ?.contentResolver
            ?.query(uri, cursorProjection, null, null, null)
            ?.use { contactsCursor ->
                if (contactsCursor.moveToFirst()) {
                    // Indexes are looked up by column name rather than taken from their position
                    // in the projection.
                    val numberColumnIndex = contactsCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                    val nameColumnIndex = contactsCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
                    val number = contactsCursor.getString(numberColumnIndex)
                    val name = contactsCursor.getString(nameColumnIndex)

                    // The presenter may write the contact's number back into the phone field, and
                    // pausing keeps that write from being reported as a user edit.
                    withPhoneWatcherPaused {
                        presenter.fillContact(number, name)
                    }
                }
            }
    }

    // Detaches the phone listener while text is set programmatically
    private fun withPhoneWatcherPaused(body: () -> Unit) {
        // Only the phone-change listener is removed for the duration of body; the template
        // listener stays attached throughout.
        phoneMaskTextWatcher.setOnPhoneChangedListener(null)
        body.invoke()
        phoneMaskTextWatcher.setOnPhoneChangedListener(nameChangeListener)
    }
}
