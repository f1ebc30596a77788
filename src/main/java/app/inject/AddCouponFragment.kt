/*
 * Runs a promo-code entry screen: a text field, an apply button, an error label and a toolbar
 * clear action, with an injected AddCouponPresenter holding the logic. Arguments go to the
 * presenter in onCreate; the presenter is attached in onViewCreated, detached in onDestroyView,
 * and gets onStart/onStop forwarded. Each text edit is reported to the presenter, which drives the
 * screen back through the AddCouponView methods. Font fitting works in a loop: reportInputFit
 * tells the presenter whether the field reaches 80% of the root width, and adjustTextSizeToFit
 * accepts a size only if the measured text stays under that limit.
 */
package app.inject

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
import app.resids.BaseFragment
import com.zennomex.R
import com.zennomex.core.util.NullContextException
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.designsystem.button.ButtonComponent.ButtonState
import com.zennomex.presentation.entity.AddCouponArgs
import com.zennomex.presentation.entity.PromoCodeInfoArgs
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.di.AppComponentHolder
import dialog.InfoDialogFragment
import dialog.InfoDialogFragment.Listener as InfoDialogListener
import feature.DialogCallback
import javax.inject.Inject
import logging.Logger
import presenter.AddCouponPresenter
import app.theme2.ThemeAttributes
import promo.items.setupToolbar
import promo.items.tintToolbarIcons
import util.DialogUtils
import app.core3.KeyboardUtils
import app.core3.ResourceProvider
import util.withArgs
import views.SimpleTextWatcher
import views.measureTextWidth
import views.moveCursorToEnd
import views.setTextOrHide

class AddCouponFragment : BaseFragment(), AddCouponView, DialogCallback, InfoDialogListener {

    /**
     * newInstance stores the args under ARG_ADD_COUPON_ARGS, the same key onCreate reads back, so
     * creating the fragment without it makes onCreate throw.
     */
    companion object Factory {

        private const val ARG_ADD_COUPON_ARGS = "key_add_coupon_args"
        private const val BONUS_FEEDBACK_DIALOG_TAG = "bonus_dialog"

        fun newInstance(addCouponArgs: AddCouponArgs) = AddCouponFragment().withArgs {
            putParcelable(ARG_ADD_COUPON_ARGS, addCouponArgs)
        }
    }

    /**
     * Filled by the inject call in onCreate; touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var presenter: AddCouponPresenter

    private lateinit var toolbar: Toolbar
    private lateinit var promoCodeEditText: TextInputEditText
    private lateinit var promoCodeErrorDescription: TextView
    private lateinit var applyPromoCodeButton: ButtonComponent
    private lateinit var cleanInputMenuItem: MenuItem
    /**
     * Nullable because the action view may be missing or may lack R.id.text; every use goes
     * through a safe call.
     */
    private var cleanInputView: TextView? = null
    /**
     * Set back to null when the dialog is cancelled; dismissInfoDialog passes whatever it holds to
     * DialogUtils.dismissSafely.
     */
    private var infoDialog: InfoDialogFragment? = null

    @Inject
    lateinit var resourceUtils: ResourceProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before applyArgs, since presenter is a lateinit filled here.
        AppComponentHolder.get().inject(this)
        setHasOptionsMenu(true)

        // Missing arguments are a hard failure: the fragment cannot run without AddCouponArgs.
        val addCouponArgs = arguments?.getParcelable<AddCouponArgs>(ARG_ADD_COUPON_ARGS)
            ?: throw IllegalArgumentException("${javaClass.name} requires argument with key $ARG_ADD_COUPON_ARGS of type ${AddCouponArgs::class.java.name}")
        presenter.applyArgs(addCouponArgs)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.clean_promocode_input_menu, menu)
        cleanInputMenuItem = menu.findItem(R.id.clean_input)
        cleanInputView = cleanInputMenuItem.actionView?.findViewById(R.id.text)
        cleanInputView?.apply {
            // Starts at the same 0.2 alpha that setCleanInputVisible(false) uses, so the action
            // first looks dimmed.
            alpha = 0.2f
            text = resourceUtils.getString(R.string.common_clear)
            setOnClickListener { presenter.clearInput() }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_promo_add, container, false)
        // bindViews must run first, because initViews and setupApplyButton use the lateinit views
        // it assigns.
        bindViews(rootView)
        initViews(rootView)
        setupApplyButton()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
        // The presenter is attached only after the view hierarchy exists, so its first callbacks
        // can reach bound views.
        presenter.attachView(this, savedPresenterState)
        presenter.start()
    }

    override fun onDestroyView() {
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home button is consumed here and handled like onBackPressed.
        if (item.itemId == android.R.id.home) {
            presenter.hideProgress()
            return true
        }
        return super.onOptionsItemSelected(item)
    }


    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    override fun onStop() {
        super.onStop()
        presenter.onStop()
    }

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        // Wires the listener on every attach, so an InfoDialogFragment the FragmentManager
        // recreates as a child also reports its clicks to this fragment.
        if (childFragment is InfoDialogFragment) {
            childFragment.listener = this
        }
    }

    private fun bindViews(view: View) {
        with(view) {
            toolbar = findViewById(R.id.toolbar)
            promoCodeEditText = findViewById(R.id.promo_code_edit_text)
            promoCodeErrorDescription = findViewById(R.id.promo_code_error_description)
            applyPromoCodeButton = findViewById(R.id.apply_promo_code_button)
        }
    }

    /**
     * Inside with(toolbar), `this` is the toolbar, so the fragment is named explicitly for
     * setupToolbar.
     */
    private fun initViews(view: View) = with(toolbar) {
        this@AddCouponFragment.setupToolbar(this)
        tintToolbarIcons(this, ThemeAttributes.resolveToolbarIconColor(requireActivity()))
        applyPromoCodeButton.setState(ButtonState.DISABLED)
        setupPromoCodeField()
    }

    /**
     * Example: root width 1000 px gives a limit of 800; a field 820 px wide reports true with the
     * current length. Nothing is reported while the fragment has no view.
     */
    private fun reportInputFit(inputLength: Int) {
        view?.let { r ->
            presenter.updateInputState(promoCodeEditText.width >= (r.width * 0.8).toInt(), inputLength)
        }
    }

    /**
     * Fades the clear action to full or 0.2 alpha over 150 ms and enables it to match, so the
     * dimmed action also ignores taps.
     */
    private fun setCleanInputVisible(isItemEnabled: Boolean) {
        val alpha = if (isItemEnabled) 1.0f else 0.2f
        cleanInputView?.let { view ->
            ViewCompat.animate(view).alpha(alpha).setDuration(150L).start()
            view.isEnabled = isItemEnabled
        }
    }

    private fun setupApplyButton() {
        applyPromoCodeButton.setOnClickListener {
            presenter.hideKeyboard()
        }
    }

    private fun setupPromoCodeField() {
        // Append an all-caps filter to the filters already set on the field
        @Suppress("UNCHECKED_CAST")
        val filters = promoCodeEditText.filters.copyOf(promoCodeEditText.filters.size + 1) as Array<InputFilter>
        filters[filters.size - 1] = InputFilter.AllCaps()
        promoCodeEditText.filters = filters
        promoCodeEditText.background.clearColorFilter()
        // Either the Enter key or the IME Done action hides the keyboard and consumes the event;
        // anything else returns false so the default handling runs.
        promoCodeEditText.setOnEditorActionListener { _, actionId, event ->
            if ((event?.keyCode == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
                presenter.hideKeyboard()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        promoCodeEditText.addTextChangedListener(object : SimpleTextWatcher() {

            // Runs for typed text and for programmatic changes alike. Blank text such as "   "
            // left-aligns the field, disables the button and dims the clear action; any non-blank
            // text centres the field and enables both.
            override fun afterTextChanged(s: Editable) {
                presenter.showPromoCode(s.toString())
                promoCodeEditText.gravity = if (s.isBlank()) Gravity.START else Gravity.CENTER_HORIZONTAL
                applyPromoCodeButton.setState(if (s.isBlank()) ButtonState.DISABLED else ButtonState.DEFAULT)
                setCleanInputVisible(s.isNotBlank())
                reportInputFit(s.length)
            }
        })
    }

    /**
     * Saved presenter state is what later comes back through savedPresenterState in attachView.
     */
    override fun savePresenterState(savedState: Bundle) = presenter.saveState(savedState)

    override fun onBackClicked(dialogTag: String?) {
        Logger.debug("Info dialog (tag=%s) callback: BACK", dialogTag)
    }

    override fun onDialogCancelled(dialogTag: String?) {
        Logger.debug("Info dialog (tag=%s) callback: DISMISS", dialogTag)
        infoDialog = null
    }

    override fun onNegativeClick(dialogTag: String?) {
        Logger.debug("Info dialog (tag=%s) callback: NEGATIVE", dialogTag)
    }

    /**
     * Only the positive click of the dialog tagged BONUS_FEEDBACK_DIALOG_TAG has an effect; other
     * tags and the other callbacks are only logged.
     */
    override fun onPositiveClick(dialogTag: String?) {
        Logger.debug("Info dialog (tag=%s) callback: POSITIVE", dialogTag)
        when (dialogTag) {
            BONUS_FEEDBACK_DIALOG_TAG -> presenter.showError()
        }
    }

    /**
     * Disabling clears isFocusable, which on Android also clears focusable-in-touch-mode; enabling
     * restores only the touch-mode flag and then asks for focus.
     */
    override fun setInputFocusable(isEnabled: Boolean) {
        if (isEnabled) {
            promoCodeEditText.isFocusableInTouchMode = true
            promoCodeEditText.requestFocus()
        } else {
            promoCodeEditText.isFocusable = false
        }
    }

    /**
     * With no host activity the call records a NullContextException and returns without finishing;
     * otherwise args travel in the result Intent under the extra key below.
     */
    override fun finishWithResult(result: Int, args: PromoCodeInfoArgs) {
        val activity = activity
        if (activity == null) {
            FirebaseCrashlytics.getInstance().recordException(NullContextException())
            return
        }
        val specialNameBonusData = Intent()
        specialNameBonusData.putExtra("extra_added_coupon_from_discount_container", args)
        activity.setResult(12, specialNameBonusData)
        activity.finish()
    }

    override fun finish() {
        activity?.finish()
    }

    /**
     * Sizes come in sp and are converted to pixels before measuring. Example: root 1000 px gives
     * an 800 px limit; a size whose text measures 790 px is passed to presenter.setTextSize, one
     * measuring 810 px is dropped. Nothing happens without a view.
     */
    override fun adjustTextSizeToFit(textSize: Float) {
        view?.let { r ->
            val textSizeScaledDown = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, resourceUtils.getDisplayMetrics())
            val requiredWidth = promoCodeEditText.measureTextWidth(textSize = textSizeScaledDown)
            // Only take the new size while the text still fits into 80% of the view width
            if (requiredWidth < (r.width * 0.8)) {
                presenter.setTextSize(textSize)
            }
        }
    }

    override fun showError(description: String?) {
        promoCodeErrorDescription.setTextOrHide(description)
        // The button is usable only while no error text is shown.
        applyPromoCodeButton.setState(if (description.isNullOrBlank()) ButtonState.DEFAULT else ButtonState.DISABLED)
    }

    /**
     * While loading, the button shows its LOADING state and the clear action is dimmed and
     * disabled; afterwards both return to usable.
     */
    override fun setLoading(progress: Boolean) {
        applyPromoCodeButton.setState(if (progress) ButtonState.LOADING else ButtonState.DEFAULT)
        setCleanInputVisible(!progress)
    }

    override fun showKeyboard() {
        // The keyboard is shown 100 ms later, via a runnable posted to the field, not at once.
        promoCodeEditText.postDelayed({ KeyboardUtils.show(promoCodeEditText) }, 100)
    }

    override fun hideKeyboard() {
        // The return exits hideKeyboard itself, so the crash report below runs only when there is
        // no activity.
        activity?.let {
            KeyboardUtils.hide(it)
            return
        }
        FirebaseCrashlytics.getInstance().recordException(NullContextException())
    }

    override fun setPromoCode(promoCode: String?) {
        // setText fires the text watcher, so the presenter receives this code again through
        // showPromoCode before the cursor moves to the end.
        promoCodeEditText.setText(promoCode)
        promoCodeEditText.moveCursorToEnd()
    }

    override fun setPromoCodeTextSize(textSize: Float) {
        promoCodeEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
    }

    override fun clearPromoCodeInput() {
        // Clearing also fires the text watcher with empty text, which disables the button and dims
        // the clear action.
        promoCodeEditText.text?.clear()
    }

    override fun dismissInfoDialog() {
        DialogUtils.dismissSafely(infoDialog)
    }

    /**
     * Back presses go to presenter.hideProgress, the same path as the toolbar home button.
     */
    override fun onBackPressed() {
        presenter.hideProgress()
    }
}
