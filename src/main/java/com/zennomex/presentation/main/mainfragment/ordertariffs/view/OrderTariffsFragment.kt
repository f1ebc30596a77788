/*
 * Shows the tariff ordering screen and passes every user action on to the presenter, which drives
 * the screen back through the TariffsOrderView methods. onCreate injects the dependencies from the
 * MainActivity component. onViewCreated binds the views and click listeners and then attaches the
 * presenter. onStart and onStop report resume and pause, and onDestroyView dismisses tooltips and
 * detaches the presenter. Only one InfoDialogFragment is tracked at a time, in currentDialog; its
 * button and text callbacks return through the Listener methods and are routed by dialog tag. The
 * tariffs adapter exists only after setInfoIconVisible, so tariff rendering does nothing until
 * that call.
 */
package com.zennomex.presentation.main.mainfragment.ordertariffs.view

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.zennomex.R
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import com.zennomex.feature.tariffs.presentation.root.adapter.carausel.TariffsRecyclerView
import com.zennomex.feature.tariffs.presentation.view.AddressWidget
import com.zennomex.feature.tariffs.presentation.view.OrderOptionsWidget
import com.zennomex.feature.tariffs.presentation.view.OrderPaymentWidget
import com.zennomex.feature.tariffs.presentation.view.mainbutton.OrderTariffsMainButton
import com.zennomex.feature.tariffs.presentation.view.mainbutton.OrderTariffsMainButtonViewModel
import com.zennomex.presentation.main.MainActivity
import com.zennomex.presentation.search.addresspicker.AddressPickerActivity
import tooltips.TooltipType
import account.AccountBlockedDialogs
import tooltip.TooltipManager
import tooltip.TooltipParams
import tooltip.TooltipPosition
import app.core.mvp.BaseFragment
import utils.DialogUtils
import app.core.resources.ResourceProvider
import app.core.view.getScreenRect
import app.core.view.setVisibleState
import app.config2.FeatureOverrideResolver
import app.settings.AppPreferences
import app.tooltip.TooltipFactory
import app.ui.insets.imeInsets
import app.ui.insets.setInsetsListener
import app.core.resources.dpToPx
import app.tariffs.order2.TariffsOrderView
import city.config.SeasonalTheme
import dialog.InfoDialogFragment
import order.tariff.TabState
import tariffs.TariffCategoryTabAdapter
import tariff.adapter.TariffAdapter
import com.zennomex.presentation.main.mainfragment.ordertariffs.presenter.OrderTariffsPresenter as Navigator
import app.factory.session.PaymentWidgetData

/**
 * Serves as the presenter's view and as the InfoDialogFragment listener, so dialog clicks and text
 * input come back here and are told apart only by the tag string each dialog was shown with.
 */
class OrderTariffsFragment : BaseFragment(), TariffsOrderView, InfoDialogFragment.Listener {

    /**
     * These public lateinit fields are filled by inject in onCreate, and reading one before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: Navigator
    lateinit var resourceUtils: ResourceProvider
    lateinit var tooltipManager: TooltipManager
    lateinit var auxiliaryDependency: AppPreferences
    /**
     * Read once in onViewCreated to decide whether the seasonal snowflake decorations are shown.
     */
    lateinit var uiDecorationManager: FeatureOverrideResolver

    /**
     * The view fields are assigned in onViewCreated, and a presenter callback that touches a
     * lateinit view before then throws.
     */
    private lateinit var loadingStub: View
    private lateinit var emptyStub: ViewGroup
    private lateinit var topTabsRecyclerView: RecyclerView
    private lateinit var tariffsList: TariffsRecyclerView
    private lateinit var dividerBelowAddresses: View
    /**
     * Null until setInfoIconVisible builds it, and replaced on every later call to that method.
     */
    private var tariffsAdapter: TariffAdapter? = null
    private var topTabsAdapter: TariffCategoryTabAdapter? = null
    private lateinit var orderPaymentItem: OrderPaymentWidget
    /**
     * Holds the single dialog this screen tracks: each show method dismisses it before building a
     * replacement, and onAttachFragment adopts a dialog the FragmentManager restored.
     */
    private var currentDialog: InfoDialogFragment? = null
    private lateinit var orderOptionsItem: OrderOptionsWidget
    /**
     * These views are nullable and used only through safe calls, so if the layout lacks one,
     * findViewById stores null and its setters become no-ops.
     */
    private var pickUpAddressItem: AddressWidget? = null
    private var dropOffAddressItem: AddressWidget? = null
    private var entranceButton: TextView? = null
    private var addDestinationButton: View? = null
    private lateinit var mainButton: OrderTariffsMainButton
    private lateinit var mainButtonStub: TextView

    /**
     * Injection happens before onCreateView and onViewCreated, so the dependencies are ready when
     * the views are bound and the presenter is attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity() as MainActivity).mainScreenComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_bs_order_tariffs, container, false)
    }

    /**
     * Dismisses every TooltipType key so that no tooltip window outlives the view it is anchored
     * to, then detaches the presenter before the view is torn down.
     */
    override fun onDestroyView() {
        TooltipType.values().forEach { tooltipManager.dismiss(it.key) }
        presenter.detachView(this)
        super.onDestroyView()
    }

    /**
     * The visible-lifetime start maps to presenter resume, and onStop reports pause before
     * super.onStop runs.
     */
    override fun onStart() {
        super.onStart()
        presenter.onAppResumed()
    }

    override fun onStop() {
        presenter.onAppPaused()
        super.onStop()
    }

    /**
     * All view lookups and listener wiring happen before attachView, so presenter calls made
     * during attach find the views already bound.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(view) {
            loadingStub = findViewById(R.id.loading_stub)
            // Swallows touches while the loading stub is shown
            loadingStub.setOnTouchListener { _, _ -> true }
            topTabsRecyclerView = findViewById(R.id.top_tabs)
            dividerBelowAddresses = findViewById(R.id.divider_below_addresses)
            tariffsList = findViewById(R.id.tariffs_list)
            emptyStub = findViewById(R.id.empty_tariffs_stub)
            tariffsList.setEmptyView(emptyStub)
            pickUpAddressItem = findViewById(R.id.pick_up_address_item)
            pickUpAddressItem?.setOnClickListener { presenter.onPickUpAddressClick() }
            dropOffAddressItem = findViewById(R.id.drop_off_address_item)
            dropOffAddressItem?.setOnClickListener { presenter.onDropOffAddressClick() }
            entranceButton = findViewById(R.id.entrance_button)
            entranceButton?.setOnClickListener { presenter.onEntranceClick() }
            addDestinationButton = findViewById(R.id.add_destination_button)
            addDestinationButton?.setOnClickListener { presenter.onDestinationClick() }
            orderPaymentItem = findViewById(R.id.order_payment_item)
            orderPaymentItem.setOnClickListener { presenter.onPaymentWidgetClick() }
            orderOptionsItem = findViewById(R.id.order_options_item)
            orderOptionsItem.setOnClickListener { presenter.onOptionsClick() }
            mainButton = findViewById(R.id.main_button)
            mainButton.setOnClickListener { presenter.onMainButtonClick() }
            // The main button has a second, scheduling click target, which goes to
            // onExtraButtonClick instead of onMainButtonClick.
            mainButton.setScheduleOrderButtonClickListener { presenter.onExtraButtonClick() }
            mainButtonStub = findViewById(R.id.main_button_stub)
            // The stub text view triggers the same presenter handler as the main button.
            mainButtonStub.setOnClickListener { presenter.onMainButtonClick() }

            val tariffsContainer = findViewById<View>(R.id.tariffs_container)
            // Keeps the bottom padding above the keyboard, never below the standard padding
            tariffsContainer.setInsetsListener { _, insets ->
                val keyboardSize = insets.imeInsets.bottom
                // Example at density 2: a keyboard inset of 300px gives 300 + 16 = 316px, no
                // keyboard gives the standard 48px, and a small inset of 20px gives 36px, which
                // the clamp below raises to 48px.
                val standardPadding = 24.dpToPx()
                var paddingBottom = if (keyboardSize > 0) {
                    keyboardSize + 8.dpToPx()
                } else {
                    standardPadding
                }
                paddingBottom = paddingBottom.coerceAtLeast(standardPadding)
                tariffsContainer.setPadding(
                    tariffsContainer.paddingLeft,
                    tariffsContainer.paddingTop,
                    tariffsContainer.paddingRight,
                    paddingBottom
                )
                // The presenter gets the same insets only after the padding has been applied.
                presenter.onApplyWindowInsets(insets)
            }

            // Only the tab adapter is created here; the tariffs adapter waits for
            // setInfoIconVisible.
            topTabsAdapter = TariffCategoryTabAdapter { presenter.onTabSelected(it) }
            topTabsRecyclerView.adapter = topTabsAdapter
            // Passes the state saved through onPersistPresenterState so the presenter can restore
            // itself after recreation.
            presenter.attachView(this@OrderTariffsFragment, savedPresenterState)

            // The decoration views are looked up nullable, so a layout without them skips the
            // change.
            if (uiDecorationManager.resolveOverride() == SeasonalTheme.NEW_YEAR) {
                val topRightSnowflake = findViewById<ImageView>(R.id.decoration_ny_snowflake_top_right)
                val bottomLeftSnowflake = findViewById<ImageView>(R.id.decoration_ny_snowflake_bottom_left)
                topRightSnowflake?.visibility = View.VISIBLE
                topRightSnowflake?.setImageResource(R.drawable.decoration_ny_snowflake)
                bottomLeftSnowflake?.visibility = View.VISIBLE
                bottomLeftSnowflake?.setImageResource(R.drawable.decoration_ny_snowflake)
            }
        }
    }

    /**
     * Called by the base fragment when it saves state; the presenter writes its own entries into
     * the same bundle.
     */
    override fun onPersistPresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun showOptions(optionsDescriptions: List<String>) {
        orderOptionsItem.setSeveralOptionsState(optionsDescriptions)
    }

    /**
     * A null description is shown as an empty string in single-option mode.
     */
    override fun showOptionDescription(optionDescription: String?) {
        orderOptionsItem.setSingleOptionState(optionDescription.orEmpty())
    }

    override fun showEntrance(entrance: String) {
        entranceButton?.text = entrance
    }

    override fun setDropOffVisible(visible: Boolean) {
        dropOffAddressItem?.setVisibleState(visible)
    }

    override fun setSearchVisible(isVisible: Boolean) {
        addDestinationButton?.setVisibleState(isVisible)
    }

    override fun clearAddresses() {
    }

    /**
     * Nothing is started while the fragment has no activity.
     */
    override fun openAddressPicker(searchAddressArgs: SearchAddressArgs) {
        activity?.let {
            startActivity(AddressPickerActivity.createIntent(it, searchAddressArgs, false))
        }
    }

    /**
     * Shown with the promo tag, so its positive button leads to onPromoClick in onPositiveClick.
     */
    override fun showWarningDialog(title: String, description: String) {
        DialogUtils.dismissFragmentDialog(currentDialog)
        if (activity != null) {
            currentDialog = InfoDialogFragment.Builder()
                .setTitle(title)
                .setDescription(description)
                .setPositiveButtonText(resourceUtils.getString(R.string.actions_disable_promocode))
                .setNegativeButtonText(resourceUtils.getString(R.string.common_close))
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setAnimationStyle(R.style.DialogFadeAnimationStyle)
                .build()
            currentDialog?.showSafely(childFragmentManager, "TAG_PROMO_ERROR_DIALOG")
        }
    }

    /**
     * The title is fixed from resources, and the payment-limit tag routes the positive button to
     * onPaymentsClick.
     */
    override fun showDescription(description: String) {
        DialogUtils.dismissFragmentDialog(currentDialog)
        if (activity != null) {
            currentDialog = InfoDialogFragment.Builder()
                .setTitle(resourceUtils.getString(R.string.error_payment_ups_has_limits))
                .setDescription(description)
                .setPositiveButtonText(resourceUtils.getString(R.string.actions_change_payment))
                .setNegativeButtonText(resourceUtils.getString(R.string.common_close))
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setAnimationStyle(R.style.DialogFadeAnimationStyle)
                .build()
            currentDialog?.showSafely(childFragmentManager, "TAG_PAYMENT_LIMIT_DIALOG")
        }
    }

    /**
     * Uses the payment-error tag, which onPositiveClick also routes to onPaymentsClick; it returns
     * early if the fragment is detached.
     */
    override fun showSuccessDialog(title: String, description: String) {
        DialogUtils.dismissFragmentDialog(currentDialog)
        activity ?: return
        currentDialog = InfoDialogFragment.Builder()
            .setTitle(title)
            .setDescription(description)
            .setPositiveButtonText(resourceUtils.getString(R.string.actions_change_payment))
            .setNegativeButtonText(resourceUtils.getString(R.string.common_close))
            .setCancelable(true)
            .setCanceledOnTouchOutside(false)
            .setAnimationStyle(R.style.DialogFadeAnimationStyle)
            .build()
        currentDialog?.showSafely(childFragmentManager, "TAG_PAYMENT_ERROR_DIALOG")
    }

    /**
     * Uses the enter-destination tag, whose positive button leads to onAddDropOffClick.
     */
    override fun showInfoBanner(title: String, description: String) {
        DialogUtils.dismissFragmentDialog(currentDialog)
        activity ?: return
        currentDialog = InfoDialogFragment.Builder()
            .setTitle(title)
            .setDescription(description)
            .setPositiveButtonText(resourceUtils.getString(R.string.actions_choose))
            .setNegativeButtonText(resourceUtils.getString(R.string.common_close))
            .setCancelable(true)
            .setCanceledOnTouchOutside(false)
            .setAnimationStyle(R.style.DialogFadeAnimationStyle)
            .build()
        currentDialog?.showSafely(childFragmentManager, "TAG_ENTER_DESTINATION_DIALOG")
    }

    /**
     * Tags not listed here, such as TAG_ERROR_DIALOG and tag_account_blocked_dialog, fall through
     * without any presenter call. The string literals must match the tags used when showing the
     * dialogs exactly.
     */
    override fun onPositiveClick(dialogTag: String?) {
        when (dialogTag) {
            "TAG_PAYMENT_ERROR_DIALOG" -> presenter.onPaymentsClick()
            "TAG_ENTER_BUSINESS_CARD_SECRET_WORD_DIALOG" -> presenter.onEnterSecretCodeWordSaveClick()
            "TAG_PROMO_ERROR_DIALOG" -> presenter.onPromoClick()
            "TAG_PAYMENT_LIMIT_DIALOG" -> presenter.onPaymentsClick()
            "TAG_BUSINESS_CARD_ZALOG_CONFIRMATION_DIALOG" -> presenter.onZalogConfirmed()
            "TAG_ENTER_DESTINATION_DIALOG" -> presenter.onAddDropOffClick()
            "TAG_ASK_QUESTION_DIALOG" -> presenter.onQuestionAnswerConfirmed()
        }
    }

    /**
     * Only the two dialogs built with setClosableByClick(false), in showTitleText and
     * showTextInputDialog, are closed explicitly here.
     */
    override fun onNegativeClick(dialogTag: String?) {
        when (dialogTag) {
            TAG_BUSINESS_CARD_ZALOG_CONFIRMATION_DIALOG -> { DialogUtils.dismissFragmentDialog(currentDialog) }
            TAG_ENTER_BUSINESS_CARD_SECRET_WORD_DIALOG -> { DialogUtils.dismissFragmentDialog(currentDialog) }
        }
    }

    /**
     * The typed text is pushed to the presenter as it changes, and the positive click then
     * confirms it through onQuestionAnswerConfirmed or onEnterSecretCodeWordSaveClick.
     */
    override fun onTextInput(dialogTag: String?, text: String) {
        if (dialogTag == TAG_ASK_QUESTION_DIALOG) {
            presenter.onQuestionAnswerChanged(text)
        } else if (dialogTag == TAG_ENTER_BUSINESS_CARD_SECRET_WORD_DIALOG) {
            presenter.onSecretCodeWordChanged(text)
        }
    }

    override fun showPickupAddress(address: String) {
        pickUpAddressItem?.setAddressLabel(address)
    }

    override fun showDropOffAddress(address: String) {
        dropOffAddressItem?.setAddressLabel(address)
    }

    /**
     * Shown under TAG_BUSINESS_CARD_ZALOG_CONFIRMATION_DIALOG, so its positive button calls
     * onZalogConfirmed and its negative button dismisses it in onNegativeClick.
     */
    override fun showTitleText(title: String, text: String) {
        DialogUtils.dismissFragmentDialog(currentDialog)
        if (activity != null) {
            currentDialog = InfoDialogFragment.Builder()
                .setTitle(title)
                .setDescription(text)
                .setPositiveButtonText(resourceUtils.getString(R.string.common_good))
                .setNegativeButtonText(resourceUtils.getString(R.string.common_close))
                .setClosableByClick(false)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setAnimationStyle(R.style.DialogFadeAnimationStyle)
                .build()
            currentDialog?.showSafely(childFragmentManager, TAG_BUSINESS_CARD_ZALOG_CONFIRMATION_DIALOG)
        }
    }

    /**
     * Shown under the secret-word tag, and showLoading dismisses it once the presenter starts
     * loading.
     */
    override fun showTextInputDialog(title: String, text: String, textInputTitle: String) {
        DialogUtils.dismissFragmentDialog(currentDialog)
        if (activity != null) {
            currentDialog = InfoDialogFragment.Builder()
                .setTitle(title)
                .setDescription(text)
                .setTextInput(textInputTitle)
                .setPositiveButtonText(resourceUtils.getString(R.string.common_continue))
                .setNegativeButtonText(resourceUtils.getString(R.string.common_close))
                .setClosableByClick(false)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setAnimationStyle(R.style.DialogFadeAnimationStyle)
                .build()
            currentDialog?.showSafely(childFragmentManager, TAG_ENTER_BUSINESS_CARD_SECRET_WORD_DIALOG)
        }
    }

    /**
     * Has no negative button, and its tag has no branch in onPositiveClick.
     */
    override fun showNoticeDialog(title: String, description: String) {
        DialogUtils.dismissFragmentDialog(currentDialog)
        if (activity != null) {
            currentDialog = InfoDialogFragment.Builder()
                .setTitle(title)
                .setDescription(description)
                .setPositiveButtonText(resourceUtils.getString(R.string.common_good))
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setAnimationStyle(R.style.DialogFadeAnimationStyle)
                .build()
            currentDialog?.showSafely(childFragmentManager, "TAG_ERROR_DIALOG")
        }
    }

    override fun setOrderEnabled(isEnabled: Boolean) {
        orderPaymentItem.isEnabled = isEnabled
    }

    /**
     * The tab strip is shown only for multiple tabs. The selection is applied before setItems, and
     * a null selectedTab renders an empty list. If tariffsAdapter is still null, only the tab part
     * takes effect.
     */
    override fun renderTariffState(state: TabState) {
        topTabsRecyclerView.setVisibleState(state.hasMultipleTabs)
        if (state.hasMultipleTabs) {
            topTabsAdapter?.updateItems(state.tabItems)
            state.selectedIndex?.let { topTabsRecyclerView.smoothScrollToPosition(it) }
        }
        val selectedTariffIndex = state.selectedTariffIndex
        tariffsAdapter?.let {
            if (selectedTariffIndex != null) {
                it.selectPosition(selectedTariffIndex)
            } else {
                it.clearSelection()
            }
            val tariffItems = state.selectedTab?.tariffs ?: emptyList()
            it.setItems(tariffItems)
        }
    }

    /**
     * The loading stub consumes every touch, so showing it blocks the screen underneath.
     */
    override fun setVisible(visible: Boolean) {
        loadingStub.setVisibleState(visible)
    }

    override fun hideProgress() {
        loadingStub.setVisibleState(false)
    }

    /**
     * Each call builds a new adapter with the presenter as its callback target, so the old items
     * and selection are gone until the next renderTariffState.
     */
    override fun setInfoIconVisible(needShowInfoIcon: Boolean) {
        tariffsAdapter = TariffAdapter(presenter, needShowInfoIcon, true, resourceUtils)
        tariffsList.adapter = tariffsAdapter
    }

    override fun setInputEnabled(enabled: Boolean) {
        orderOptionsItem.isEnabled = enabled
    }

    override fun showPaymentWidget(paymentWidgetData: PaymentWidgetData) {
        orderPaymentItem.setPaymentInfo(
            paymentWidgetData.paymentTintAttrIcon,
            paymentWidgetData.paymentLabel,
            paymentWidgetData.partialPaymentBubble,
            paymentWidgetData.paymentSubtitle
        )
    }

    /**
     * Replaces any current dialog with the one from AccountBlockedDialogs.create; its tag has no
     * branch in onPositiveClick.
     */
    override fun hideDialog() {
        DialogUtils.dismissFragmentDialog(currentDialog)
        activity?.let {
            currentDialog = AccountBlockedDialogs.create(it)
            currentDialog?.showSafely(childFragmentManager, "tag_account_blocked_dialog")
        }
    }

    /**
     * Shown under TAG_ASK_QUESTION_DIALOG, so text changes go to onQuestionAnswerChanged and the
     * positive button goes to onQuestionAnswerConfirmed.
     */
    override fun showInputDialog(title: String, description: String, textInputTitle: String) {
        DialogUtils.dismissFragmentDialog(currentDialog)
        if (activity != null) {
            currentDialog = InfoDialogFragment.Builder()
                .setTitle(title)
                .setDescription(description)
                .setTextInput(textInputTitle)
                .setPositiveButtonText(resourceUtils.getString(R.string.common_continue))
                .setNegativeButtonText(resourceUtils.getString(R.string.common_close))
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setAnimationStyle(R.style.DialogFadeAnimationStyle)
                .build()
            currentDialog?.showSafely(childFragmentManager, TAG_ASK_QUESTION_DIALOG)
        }
    }

    /**
     * Closes the current dialog only when it is the secret-word input dialog; any other dialog
     * stays open.
     */
    override fun showLoading() {
        if (currentDialog?.isDialogTag(TAG_ENTER_BUSINESS_CARD_SECRET_WORD_DIALOG) == true) {
            DialogUtils.dismissFragmentDialog(currentDialog)
        }
    }

    /**
     * For each tooltip type that is showing, the presenter is told it closed before the tooltip is
     * dismissed; types that are not showing are left alone.
     */
    override fun hideErrorMessage() {
        for (type in TooltipType.values()) {
            if (tooltipManager.isShowing(type.key)) {
                presenter.onTooltipClosed(type)
                tooltipManager.dismiss(type.key)
            }
        }
    }

    override fun showMainButton(viewModel: OrderTariffsMainButtonViewModel) {
        mainButton.bind(viewModel)
    }

    /**
     * Returns early if a tooltip with this key is already up, so repeated calls never stack
     * duplicates.
     */
    override fun showTooltip(tooltipType: TooltipType) {
        if (tooltipManager.isShowing(tooltipType.key)) {
            return
        }
        val context = requireContext()
        val tooltip = TooltipFactory.createTooltip(context, tooltipType.message).apply {
            setOnClickListener {
                presenter.onTooltipClick(tooltipType)
            }
        }
        // The tooltip sits above the payment widget, offset by 24dp vertically and 12dp
        // horizontally, and lives for 5000 ms.
        val tooltipParams = TooltipParams(
            tooltipPosition = TooltipPosition.TOP,
            animationStyle = R.style.TooltipAnimationStyle,
            yOffset = resourceUtils.getDimensionPixelSize(R.dimen.margin_24dp),
            xOffset = resourceUtils.getDimensionPixelSize(R.dimen.margin_12dp),
            lifetimeMillis = 5000L
        )

        // The touch interceptor treats an ACTION_DOWN inside the payment widget's screen rect as a
        // tooltip click. It returns false, so the touch still reaches the widget underneath.
        tooltipManager.show(
            tag = tooltipType.key,
            tooltipView = tooltip,
            tooltipParams = tooltipParams,
            anchor = orderPaymentItem,
            touchInterceptor = { _, event ->
                val orderPaymentItemRect = orderPaymentItem.getScreenRect()
                if (event.action == MotionEvent.ACTION_DOWN && orderPaymentItemRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    presenter.onTooltipClick(tooltipType)
                }
                false
            },
            dismissListener = {
                presenter.onTooltipClosed(tooltipType)
            }
        )
    }

    /**
     * A dialog the FragmentManager restores after recreation gets this fragment as its listener
     * again, and it is adopted as currentDialog only when no dialog is tracked yet.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        if (childFragment is InfoDialogFragment) {
            childFragment.setListener(this)
            if (currentDialog == null) {
                currentDialog = childFragment
            }
        }
    }

    override fun resetState() {
        orderOptionsItem.setDefaultState()
    }

    override fun clearOptions() {
        orderOptionsItem.setEmptyState()
    }

    override fun setOrderDetailsVisible(visible: Boolean) {
        orderOptionsItem.setVisibleState(visible)
    }

    override fun scrollToPayment() {
        // Any scrolling parent brings the whole payment widget into view.
        orderPaymentItem.requestRectangleOnScreen(Rect(0, 0, orderPaymentItem.width, orderPaymentItem.height))
    }

    override fun onDialogDismissed(dialogTag: String?) {
        super.onDialogDismissed(dialogTag)
    }

    override fun onDialogCancelled(dialogTag: String?) {
        super.onDialogCancelled(dialogTag)
    }

    override fun onNeutralClick(dialogTag: String?) {
        super.onNeutralClick(dialogTag)
    }

    /**
     * These tags are shared between the show methods and the listener callbacks; the other dialog
     * tags are inline literals.
     */
    companion object {
        private const val TAG_BUSINESS_CARD_ZALOG_CONFIRMATION_DIALOG = "TAG_BUSINESS_CARD_ZALOG_CONFIRMATION_DIALOG"
        private const val TAG_ENTER_BUSINESS_CARD_SECRET_WORD_DIALOG = "TAG_ENTER_BUSINESS_CARD_SECRET_WORD_DIALOG"
        private const val TAG_ASK_QUESTION_DIALOG = "TAG_ASK_QUESTION_DIALOG"
    }
}
