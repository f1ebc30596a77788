/*
 * Runs a bottom-sheet form for entering a passenger's phone number and name, with an injected
 * presenter behind the AddPassengerView contract. User input from the phone mask watcher, the name
 * field, the save-contact switch and the buttons is forwarded as presenter calls. The presenter
 * pushes state back through render, setConfirmActive and the other view methods. Phone text set by
 * code is wrapped in runWithoutMask, so it is not reported back as user input. Picking a contact
 * runs from presenter.openContacts through requestContacts, a permission check, the system picker
 * and onActivityResult, and ends in readContact handing phone and name to the presenter.
 */
package passenger.add.dialog

import android.Manifest
import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.core.widget.NestedScrollView
import app.core.mvp.BaseFragment
import app.core.resources.KeyboardUtils
import app.core.resources.ResourceProvider
import app.core.resources.dpToPx
import app.core.resources.withArgs
import app.disclaimer.setupDisclaimer
import app.fragment.getBottomSheetTag
import app.helpers.DeviceHelper
import logging.Logger
import app.passenger.di.PassengerPhoneView
import app.permission.PermissionRequester
import app.permission.PermissionResult
import app.phone2.PhoneMaskTextWatcher
import app.ui.insets.IntentExtras
import app.ui.insets.getSystemBarsInsets
import app.ui.insets.setInsetsListener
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
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.Snackbar.LENGTH_LONG
import com.google.firebase.crashlytics.FirebaseCrashlytics
import curtain.CurtainManager
import javax.inject.Inject
import rx.subscribeSingle
import tgf.core.options.domain.entity.passenger.PassengerData
import tgf.core.utils.phone.PhoneTemplateEntity

/**
 * Call order matters: onCreate injects dependencies and passes the arguments to the presenter
 * before any view exists, onViewCreated binds the views before attachView and start, and
 * onDestroyView detaches the view again.
 */
class AddPassengerFragment : BaseFragment(), AddPassengerView {

    @Inject
    lateinit var resourceUtils: ResourceProvider
    @Inject
    lateinit var appUtils: DeviceHelper
    @Inject
    lateinit var presenter: PassengerPhoneView
    @Inject
    lateinit var modalCurtainController: CurtainManager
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
    /**
     * Set from the window insets in onKeyboardInsets; while false, focus changes do not trigger
     * scrolling.
     */
    private var isKeyboardVisible = false
    /**
     * The phone listeners are kept as fields, so runWithoutMask can detach the raw-text listener
     * and reattach the same instance.
     */
    private val onPhoneTextChanged = { it: String -> onPhoneInput(it) }
    private val onPhoneTemplateSelected = { it: PhoneTemplateEntity -> onPhoneTemplateChanged(it) }
    /**
     * Both button titles are resolved on first use, which comes after onCreate has injected
     * resourceUtils.
     */
    private val confirmText: String by lazy { loadConfirmText() }
    private val closeText: String by lazy { loadCloseText() }
    private val permissionHelper = PermissionRequester.createForFragment(this)
    /**
     * In dp, converted by dpToPx and added below the bottom inset as extra scroll padding.
     */
    private val bottomSpacing = 100f

    companion object Factory {
        private const val ARG_PASSENGER = "arg_passenger"
        private const val EXTRA_RESULT_TAG = "extra_result_tag"
        /**
         * Request code that onActivityResult matches to tell a contact-picker result from other
         * results.
         */
        private const val CONTACT_REQUEST = 30

        /**
         * A null passenger is still written under ARG_PASSENGER, while the result tag is only
         * stored when present, so a missing tag reads back as null in onCreate.
         */
        fun create(passenger: PassengerData?, resultTag: String? = null): AddPassengerFragment {
            return AddPassengerFragment().withArgs {
                putArgs(passenger, resultTag, this)
            }
        }

        private fun putArgs(passenger: PassengerData?, resultTag: String?, bundle: Bundle) {
            bundle.putParcelable(ARG_PASSENGER, passenger)
            resultTag?.let {
                bundle.putString(EXTRA_RESULT_TAG, it)
            }
        }
    }

    /**
     * Lets the presenter write its own state into the fragment's saved bundle.
     */
    override fun onPersistPresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bs_add_passenger_new, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity() as MainActivity).mainScreenComponent.inject(this)
        // The passenger and result tag come from the arguments written by create, together with
        // the bottom-sheet tag.
        presenter.showPassenger(
                arguments?.let { IntentExtras.getParcelableCompat(it, ARG_PASSENGER, PassengerData::class.java) },
                getBottomSheetTag(),
                arguments?.getString(EXTRA_RESULT_TAG))
    }

    override fun onDestroyView() {
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        backButton = view.findViewById(R.id.back_button)
        backButton.setOnClickListener { onBackClicked(it) }
        clearButton = view.findViewById(R.id.clear_button)
        clearButton.setOnClickListener { onClearClicked(it) }
        passengerPhoneInput = view.findViewById(R.id.phone_input)
        phoneMaskTextWatcher = PhoneMaskTextWatcher(passengerPhoneInput.editText,
                ThemeAttrs.getThemeAttrForContext(view.context, R.attr.cm_code_mask_text_color))
        phoneMaskTextWatcher.run {
            setRawTextListener(onPhoneTextChanged)
            setTemplateListener(onPhoneTemplateSelected)
            // Template resolution runs with the raw-text listener detached, so any text the mask
            // writes is not sent to the presenter; the template listener stays attached.
            runWithoutMask { applyPhoneMask(view) }
        }
        passengerPhoneInput.setOnFocusChangeListener { v, hasFocus -> onPhoneFocusChanged(v, hasFocus) }
        chooseContactButton = view.findViewById<View>(R.id.choose_contact_button).also {
            it.setOnClickListener { onChooseContactClicked(it) }
        }
        passengerNameInput = view.findViewById<TextInputComponent>(R.id.name_input).apply {
            setHelperText(resourceUtils.getString(R.string.taxi_friend_passenger_option_passenger_description))
            addTextChangeListener { onNameTextChanged(it ?: "") }
            setOnFocusChangeListener { v, hasFocus -> onNameFocusChanged(v, hasFocus) }
        }
        saveContactSwitch = view.findViewById<SettingSwitchWidget>(R.id.save_contact_switch)
                .apply {
                    setOnCheckedChangeListener { buttonView, isChecked -> onSaveContactChecked(buttonView, isChecked) }
                }
        disclaimerComponent = view.findViewById(R.id.contact_disclaimer_text)
        setupDisclaimer(disclaimerComponent, resourceUtils)
        scrollView = view.findViewById(R.id.content_nested_scroll)
        view.setInsetsListener { v, insets -> onKeyboardInsets(v, insets) }
        // The footer button is only built when a bottom-sheet tag exists, as setupConfirmButton
        // returns early otherwise.
        setupConfirmButton(view.context)
        presenter.attachView(this, savedPresenterState)
        presenter.start()
    }

    private fun onSaveContactChecked(button: CompoundButton, checked: Boolean) {
        presenter.setCheckboxChecked(checked)
    }

    /**
     * The scroll is requested before the presenter is told, and the presenter is told on both
     * gaining and losing focus.
     */
    private fun onPhoneFocusChanged(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            scrollToFocusedInput()
        }
        presenter.setPhoneFocused(hasFocus)
    }

    private fun onPhoneInput(text: String) {
        presenter.showPhone(text)
    }

    private fun onPhoneTemplateChanged(it: PhoneTemplateEntity) {
        presenter.showPhoneTemplate(it)
    }

    /**
     * Only the input that currently holds focus is scrolled. The 200 ms post lets
     * ensureInputVisible measure after the padding change from onKeyboardInsets has had time to
     * lay out.
     */
    private fun scrollToFocusedInput() {
        if (isKeyboardVisible) {
            val input = when {
                passengerPhoneInput.editText.isFocused -> passengerPhoneInput
                passengerNameInput.editText.isFocused -> passengerNameInput
                else -> null
            }
            input?.postDelayed({ ensureInputVisible(input) }, 200)
        }
    }

    private fun onNameFocusChanged(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            scrollToFocusedInput()
        }
    }

    /**
     * The visible height is the scroll view's height minus its bottom padding. With top 0, bottom
     * 1000 and padding 400, the visible height is 600, so an input whose bottom is at 750 scrolls
     * by 150, and one at 600 or less does not move.
     */
    private fun ensureInputVisible(input: TextInputComponent) {
        val visibleHeight = scrollView.bottom - scrollView.paddingBottom - scrollView.top
        if (input.bottom > visibleHeight) {
            scrollView.smoothScrollBy(0, input.bottom - visibleHeight)
        }
    }

    /**
     * A non-zero bottom inset counts as the keyboard being shown. The padding is that inset plus
     * the converted bottomSpacing, so a zero inset still leaves the spacing alone.
     */
    private fun onKeyboardInsets(view: View, insets: WindowInsetsCompat) {
        val bottomHeight = insets.getSystemBarsInsets().bottom
        isKeyboardVisible = bottomHeight > 0
        scrollView.updatePadding(bottom = bottomHeight + dpToPx(bottomSpacing))
        scrollToFocusedInput()
    }

    private fun onNameTextChanged(text: CharSequence) {
        presenter.showName(text.toString())
    }

    /**
     * The button is inflated on its own and handed to the curtain manager as the sheet's footer,
     * not added to this fragment's layout.
     */
    private fun setupConfirmButton(context: Context) {
        val bottomSheetTag = getBottomSheetTag() ?: return
        val view = LayoutInflater.from(context).inflate(R.layout.layout_bs_order_options_done_button, null, false)
        confirmButtonContainer = view as ViewGroup
        confirmButton = confirmButtonContainer.findViewById<ButtonComponent>(R.id.order_options_button).apply {
            setOnClickListener { onConfirmClicked(it) }
        }
        modalCurtainController.setFooter(confirmButtonContainer,
                ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT),
                bottomSheetTag,
                false)
    }

    private fun onConfirmClicked(view: View) {
        presenter.saveAndClose()
    }

    private fun onBackClicked(it: View) {
        presenter.closeScreen()
    }

    private fun onClearClicked(it: View) {
        presenter.clearFields()
    }

    private fun onChooseContactClicked(view: View) {
        presenter.openContacts()
    }

    /**
     * Results with any other request code are ignored here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            CONTACT_REQUEST -> processContact(resultCode, data)
        }
    }

    /**
     * An OK result with no data URI does nothing, cancelling sends the presenter back to
     * showContacts, and other result codes are ignored.
     */
    private fun processContact(resultCode: Int, data: Intent?) {
        when(resultCode) {
            RESULT_OK -> {
                data?.data?.also {
                    readContact(it)
                }
            }
            RESULT_CANCELED -> presenter.showContacts()
        }
    }

    /**
     * The picker is limited to phone entries, so the returned URI is queried for its number and
     * display name. Only the first row is read, and nothing happens when there is no context or no
     * cursor.
     */
    private fun readContact(uri: Uri) {
        val cursor = context?.contentResolver?.query(uri, arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.Contacts.DISPLAY_NAME), null, null, null)
        cursor?.use {
            if (it.moveToFirst()) {
                val phone = it.getString(it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                val name = it.getString(it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
                // Any phone text set while the presenter handles the contact is not echoed back as
                // typed input.
                runWithoutMask { presenter.showContact(phone, name) }
            }
        }
    }

    /**
     * Without an attached activity, the keyboard cannot be hidden and a NullContextException is
     * recorded to Crashlytics instead.
     */
    override fun hideKeyboard() {
        activity?.also {
            KeyboardUtils.hideKeyboardFromActivity(it)
        } ?: FirebaseCrashlytics.getInstance().recordException(NullContextException())
    }

    /**
     * Both inputs get their cursor moved to the end after their text is replaced, and the phone is
     * filled with the raw-text listener detached.
     */
    override fun render(viewModel: AddPassengerViewModel) {
        runWithoutMask { fillPhone(viewModel) }
        passengerNameInput.text = viewModel.passengerName
        passengerNameInput.moveCursorToEnd()
        saveContactSwitch.setChecked(viewModel.isNeedSaveContact)
        setConfirmActive(viewModel.isConfirmButtonActive)
    }

    // Detaches the phone listener so that programmatic changes are not reported to the presenter.
    private fun runWithoutMask(action: () -> Unit) {
        phoneMaskTextWatcher.setRawTextListener(null)
        action()
        phoneMaskTextWatcher.setRawTextListener(onPhoneTextChanged)
    }

    private fun fillPhone(model: AddPassengerViewModel) {
        passengerPhoneInput.text = model.passengerPhone
        passengerPhoneInput.moveCursorToEnd()
    }

    private fun applyPhoneMask(view: View) {
        phoneMaskTextWatcher.resolveTemplate(view.context)
    }

    /**
     * An active state shows the primary style with the confirm title, and an inactive state shows
     * the secondary style with the close title.
     */
    override fun setConfirmActive(isActive: Boolean) {
        confirmButton.run {
            if (isActive) {
                setType(ButtonComponent.ButtonType.PRIMARY)
                setTitle(confirmText)
            } else {
                setType(ButtonComponent.ButtonType.SECONDARY)
                setTitle(closeText)
            }
        }
    }

    private fun loadConfirmText(): String {
        return resourceUtils.getString(R.string.taxi_friend_passenger_option_everything_is_correct)
    }

    private fun loadCloseText(): String {
        return resourceUtils.getString(R.string.common_close)
    }

    /**
     * A granted permission opens the picker, and a failure goes to onContactPermissionError.
     */
    override fun requestContacts() {
        permissionHelper
            .requestPermissionForFragment(this, Manifest.permission.READ_CONTACTS)
            .subscribeSingle(this::launchContactPicker, this::onContactPermissionError)
    }

    /**
     * The permission result itself is not inspected, since reaching this callback is enough to
     * launch the picker.
     */
    private fun launchContactPicker(result: PermissionResult) {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
        startActivityForResult(intent, CONTACT_REQUEST)
    }

    /**
     * Permission failures pass their permanent-denial flag to the presenter, and any other error
     * is only logged.
     */
    private fun onContactPermissionError(error: Throwable) {
        if (error is PermissionException) {
            presenter.setPhonePermanent(error.isPermanentlyDenied)
        } else {
            Logger.error(error)
        }
    }

    /**
     * Needs an attached view to anchor the snackbar; without one, nothing is shown. The action
     * opens the app's system settings page.
     */
    override fun showPermissionRationale() {
        view?.let {
            Snackbar
                    .make(it, resourceUtils.getString(R.string.permissions_read_contacts_required), LENGTH_LONG)
                    .setAction(resourceUtils.getString(R.string.actions_open_settings)) {
                        appUtils.openAppSettings()
                    }
                    .setActionTextColor(resourceUtils.getColor(R.color.color_snackbar_action))
                    .show()
        }
    }

    override fun close() {
    }
}
