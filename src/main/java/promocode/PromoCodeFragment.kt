/*
 * Runs a promo code entry screen: it shows an uppercase text field, an apply button and a clear
 * item in the toolbar menu. It also forwards typing, apply clicks, back and home presses and
 * start/stop events to the injected presenter. The presenter drives the screen back through the
 * PromoCodeView methods. Call order matters: onCreate injects the presenter and hands it the
 * required AddCouponArgs, and onCreateView binds the lateinit views. Only after that does
 * onViewCreated attach and start the presenter, so presenter callbacks can touch the views;
 * onDestroyView detaches it again.
 */
package promocode

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import app.core.view.setupFragmentToolbar
import app.core.view.tintToolbarIcons
import com.zennomex.R
import com.zennomex.core.util.NullContextException
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.designsystem.button.ButtonComponent.ButtonState.DEFAULT
import com.zennomex.designsystem.button.ButtonComponent.ButtonState.DISABLED
import com.zennomex.designsystem.button.ButtonComponent.ButtonState.LOADING
import com.zennomex.presentation.entity.AddCouponArgs
import com.zennomex.presentation.entity.PromoCodeInfoArgs
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.crashlytics.FirebaseCrashlytics
import addcoupon.AddCouponView
import app.di.AppComponentHolder
import dialog.InfoDialogFragment
import javax.inject.Inject
import logging.Logger
import app.core.mvp.BaseFragment
import backpress.BackPressHandler
import app.ui.theme.ThemeAttrs
import views.SimpleTextWatcher as SearchTextWatcher
import views.measureTextWidth
import views.moveCursorToEnd
import views.setTextOrHide
import utils.DialogUtils
import app.core.resources.KeyboardUtils
import app.core.resources.ResourceProvider
import utils.withArgs

class PromoCodeFragment : BaseFragment(), PromoCodeView, BackPressHandler, InfoDialogFragment.Listener {

    private lateinit var toolbar: Toolbar
    private var cleanInputView: TextView? = null
    private lateinit var cleanInputMenuItem: MenuItem
    private lateinit var promoCodeEditText: TextInputEditText
    private lateinit var promoCodeErrorDescription: TextView
    private lateinit var applyPromoCodeButton: ButtonComponent

    private var infoDialog: InfoDialogFragment? = null

    @Inject
    lateinit var presenter: AddCouponView

    @Inject
    lateinit var resourceUtils: ResourceProvider

    /**
     * The clear item starts at alpha 0.2, matching the disabled look used by setCleanInputEnabled.
     * If the menu item has no action view, cleanInputView stays null and later alpha and enable
     * changes do nothing.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.clean_promocode_input_menu, menu)
        cleanInputMenuItem = menu.findItem(R.id.clean_input)
        cleanInputView = cleanInputMenuItem.actionView?.findViewById<TextView>(R.id.text)?.apply {
            alpha = 0.2f
            text = resourceUtils.getString(R.string.common_clear)
            setOnClickListener { presenter.hideKeyboard() }
        }
    }

    /**
     * Enabling sets focusable-in-touch-mode, which also makes the view focusable, so requestFocus
     * can succeed. Disabling clears focusability.
     */
    override fun setInputFocusEnabled(isEnabled: Boolean) {
        if (isEnabled) {
            promoCodeEditText.isFocusableInTouchMode = true
            promoCodeEditText.requestFocus()
        } else {
            promoCodeEditText.isFocusable = false
        }
    }

    companion object {

        private const val ARGS_COUPON_KEY = "key_add_coupon_args"
        private const val EXTRA_ADDED_COUPON = "extra_added_coupon_from_discount_container"
        private const val BONUS_INFO_DIALOG_TAG = "bonus_dialog"
        private const val RESULT_COUPON_ADDED = 12
        private const val ANIMATION_DURATION = 150L
        private const val DELAY_TO_SHOW_KEYBOARD = 100L

        /**
         * The arguments are stored under ARGS_COUPON_KEY, the same key that onCreate reads back.
         */
        fun newInstance(addCouponArgs: AddCouponArgs): PromoCodeFragment =
            PromoCodeFragment().withArgs {
                putParcelable(ARGS_COUPON_KEY, addCouponArgs)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppComponentHolder.getCouponsInjector().injectPromoCodeFragment(this)
        setHasOptionsMenu(true)

        // A fragment created without newInstance has no AddCouponArgs and fails here with
        // IllegalArgumentException.
        val addCouponArgs =
            arguments?.getParcelable<AddCouponArgs>(ARGS_COUPON_KEY) ?: throw IllegalArgumentException(
                "${javaClass.name} requires argument with key $ARGS_COUPON_KEY " +
                    "of type ${AddCouponArgs::class.java.name}"
            )
        presenter.showCouponArgs(addCouponArgs)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_promo_code_address, container, false)
        bindViews(view)
        setupToolbar(view)
        setupApplyButtonClick()
        return view
    }

    private fun setupApplyButtonClick() {
        applyPromoCodeButton.setOnClickListener {
            presenter.showSuccess()
        }
    }

    private fun bindViews(view: View) {
        toolbar = view.findViewById(R.id.toolbar)
        promoCodeEditText = view.findViewById(R.id.promo_code_edit_text)
        promoCodeErrorDescription = view.findViewById(R.id.promo_code_error_description)
        applyPromoCodeButton = view.findViewById(R.id.apply_promo_code_button)
    }

    /**
     * The presenter is attached only after bindViews and setupToolbar have run in onCreateView, so
     * its first calls find initialised views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
        presenter.attachView(this, savedPresenterState)
        presenter.start()
    }

    override fun onDestroyView() {
        presenter.detachView(this)
        super.onDestroyView()
    }

    /**
     * The state saved here comes back as savedPresenterState when attachView runs after
     * re-creation.
     */
    override fun onPersistPresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    private fun setupToolbar(view: View) {
        setupFragmentToolbar(toolbar)
        toolbar.tintToolbarIcons(ThemeAttrs.getSurfaceThemeResourceId(requireActivity()))

        // The button stays DISABLED until the text watcher sees non-blank input.
        applyPromoCodeButton.setState(DISABLED)

        setupPromoCodeEditText()
    }

    override fun setPromoCode(promoCode: String?) {
        promoCodeEditText.setText(promoCode)
        promoCodeEditText.moveCursorToEnd()
    }

    override fun onStart() {
        super.onStart()
        presenter.onPrimaryAction()
    }

    override fun onStop() {
        super.onStop()
        presenter.onSecondaryAction()
    }

    private fun setupPromoCodeEditText() {
        promoCodeEditText.apply {
            // The += builds a new filter array with AllCaps added, so any filters already set on
            // the field are kept.
            filters += InputFilter.AllCaps()
            background.clearColorFilter()
            // The event parameter is nullable, hence the safe call. A hardware Enter key or the
            // IME Done action submits the same way as the apply button, and returning true
            // consumes the action.
            setOnEditorActionListener { _, actionId, event ->
                if (event?.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                    presenter.showSuccess()
                    return@setOnEditorActionListener true
                }
                return@setOnEditorActionListener false
            }
            addTextChangedListener(object : SearchTextWatcher() {
                // Each edit reports the text to the presenter and then updates the layout.
                // Non-blank text is centred, enables the button and the clear item, and triggers
                // the width check. Blank text left-aligns and disables both.
                override fun afterTextChanged(s: Editable) {
                    presenter.applyPromoCode(s.toString())
                    promoCodeEditText.gravity = if (s.isNotBlank()) Gravity.CENTER_HORIZONTAL else Gravity.START
                    val buttonState = if (s.isNotBlank()) DEFAULT else DISABLED
                    applyPromoCodeButton.setState(buttonState)
                    setCleanInputEnabled(s.isNotBlank())
                    onInputLengthChanged(s.length)
                }
            })
        }
    }

    private fun onInputLengthChanged(inputLength: Int) {
        this.getView()?.let {
            // The input is treated as overlapping once it takes 80% of the screen width
            val isInputEndStartOverlap = promoCodeEditText.width >= (it.width * 0.8).toInt()

            // For example, with a 1000 px root view and an 800 px field, 800 >= 800, so the
            // overlap flag is true.
            presenter.updateInputState(isInputEndStartOverlap, inputLength)
        }
    }

    /**
     * The alpha animates over 150 ms between 1 and 0.2, while the enabled flag changes at once, so
     * a fading item already ignores clicks.
     */
    private fun setCleanInputEnabled(isItemEnabled: Boolean) {
        val alpha = if (isItemEnabled) 1f else 0.2f
        cleanInputView?.apply {
            ViewCompat.animate(this).alpha(alpha).setDuration(ANIMATION_DURATION).start()
            isEnabled = isItemEnabled
        }
    }

    override fun clearPromoCodeInput() {
        promoCodeEditText.text?.clear()
    }

    override fun dismissInfoDialog() {
        DialogUtils.dismiss(infoDialog)
    }

    override fun showProgress(progress: Boolean) {
        applyPromoCodeButton.setState(if (progress) LOADING else DEFAULT)
        // During loading the button shows LOADING and the clear item is disabled; when loading
        // ends both return to their enabled states.
        setCleanInputEnabled(!progress)
    }

    override fun showErrorDescription(description: String?) {
        promoCodeErrorDescription.setTextOrHide(description)
        applyPromoCodeButton.setState(
            if (!description.isNullOrBlank()) {
                DISABLED
            } else {
                DEFAULT
            }
        )
    }

    override fun onTextSizeChanged(textSize: Float) {
        getView()?.let {
            // The candidate size in sp is converted to pixels using the display metrics; with a
            // scaled density of 2, 24sp becomes 48 px. This keeps the width check in pixels.
            val uniformSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                textSize,
                resourceUtils.displayMetrics
            )
            val measureTextWidth = promoCodeEditText.measureTextWidth(fontSizePx = uniformSize)
            // Accept the new size only while the text fits into 80% of the screen width
            if (measureTextWidth < it.width * 0.8) {
                presenter.setTextSize(textSize)
            }
        }
    }

    override fun setPromoCodeTextSize(textSize: Float) {
        promoCodeEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
    }

    override fun showKeyboard() {
        // The keyboard request runs 100 ms later on the field's handler instead of immediately.
        promoCodeEditText.postDelayed(
            {
                KeyboardUtils.showKeyboard(promoCodeEditText)
            },
            DELAY_TO_SHOW_KEYBOARD
        )
    }

    override fun onBackPressed() {
        // The system back press and the toolbar home button both call presenter.showLoading.
        presenter.showLoading()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Returning true marks the home press as handled; other items go to the default
            // handling.
            android.R.id.home -> {
                presenter.showLoading()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Any InfoDialogFragment attached as a child gets this fragment as its listener, including one
     * the fragment manager re-creates.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        if (childFragment is InfoDialogFragment) {
            childFragment.setListener(this)
        }
    }

    override fun hideKeyboard() {
        // With no activity the keyboard is left alone, and a NullContextException is recorded to
        // Crashlytics.
        activity?.let { KeyboardUtils.hideKeyboardFromActivity(it) }
            ?: FirebaseCrashlytics.getInstance().recordException(NullContextException())
    }

    override fun finishWithResult(result: Int, args: PromoCodeInfoArgs) {
        // The activity result uses the fixed code RESULT_COUPON_ADDED (12) with the args under
        // EXTRA_ADDED_COUPON, and then the activity finishes. With no activity, a
        // NullContextException is recorded instead.
        activity?.let { fragmentActivity ->
            fragmentActivity.setResult(
                RESULT_COUPON_ADDED,
                Intent().apply {
                    putExtra(EXTRA_ADDED_COUPON, args)
                }
            )
            fragmentActivity.finish()
        }
            ?: FirebaseCrashlytics.getInstance().recordException(NullContextException())
    }

    override fun finish() {
        activity?.finish()
    }

    override fun onDialogDismissed(dialogTag: String?) {
        Logger.log("Info dialog (tag=%s) callback: DISMISS", dialogTag)
        // Clearing the reference means a later dismissInfoDialog call has no dialog to dismiss.
        infoDialog = null
    }

    override fun onPositiveClick(dialogTag: String?) {
        Logger.log("Info dialog (tag=%s) callback: POSITIVE", dialogTag)
        // Only a positive click on the dialog tagged BONUS_INFO_DIALOG_TAG reaches the presenter;
        // other tags are only logged.
        when (dialogTag) {
            BONUS_INFO_DIALOG_TAG -> presenter.showError()
        }
    }

    override fun onNegativeClick(dialogTag: String?) {
        Logger.log("Info dialog (tag=%s) callback: NEGATIVE", dialogTag)
    }

    override fun onDialogCancelled(dialogTag: String?) {
        Logger.log("Info dialog (tag=%s) callback: BACK", dialogTag)
    }
}
