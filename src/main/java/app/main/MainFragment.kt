/*
 * Hosts the main screen as a fragment that carries out commands from the injected presenter
 * through the OrderDialogsView methods: building info and confirm dialogs, toasts and curtains,
 * and starting other activities. A single reference, currentDialog, tracks the InfoDialogFragment
 * on screen, and most show methods dismiss it before building the next one. Button and cancel
 * callbacks come back through InfoDialogFragment.Listener, or a ConfirmDialog listener, and are
 * routed to the presenter by dialog tag. Injection runs in onCreate through the host
 * MainActivity's component, views are looked up in onCreateView, and the presenter is attached in
 * onViewCreated with state that onPause captured.
 */
package app.main

import app.analytics.AnalyticsEvents
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.Toast
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import app.cache3.UpdateSource
import com.zennomex.R
import com.zennomex.core.customtabs.WebViewOpener
import com.zennomex.core.ui.mvvm.BaseCompositeViewModel
import com.zennomex.core.ui.mvvm.BaseViewModel
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.feature.address.favorites.presentation.FenneTraActivity
import com.zennomex.feature.address.favorites.presentation.entity.FavoriteAddressesArgs
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import com.zennomex.feature.rating.domain.entity.OrderFinishedData
import com.zennomex.feature.tariffs.presentation.view.CashbackView
import com.zennomex.presentation.coupon.CouponsActivity
import com.zennomex.presentation.coupon.DiscountOpenType
import com.zennomex.presentation.main.MainActivity
import com.zennomex.presentation.main.mainfragment.menu.menubutton.view.MenuButtonView
import com.zennomex.presentation.main.mainfragment.veltedor.PaidCancellationArgs
import com.zennomex.presentation.main.mainfragment.root.viewmodel.MainViewModel
import com.zennomex.presentation.main.mainfragment.view.AppNotificationContainer
import com.zennomex.presentation.main.ordercounter.view.OrderCounterView
import com.zennomex.presentation.ordercanceled.OrderCanceledActivity
import com.zennomex.presentation.ordercanceled.OrderCanceledArgs
import com.zennomex.presentation.search.addresspicker.AddressPickerActivity
import com.zennomex.ui.view.TopContainerBehavior
import app.dialog.ConfirmDialog
import app.main.controller.MainControlsVisibilityController
import curtain.CurtainState as CurtainVisibilityProvider
import app.curtain.ModalCurtainController
import app.binding.MainFragmentBinding
import javax.inject.Provider as InstanceProvider
import app.android.extensions.doOnApplyWindowInsets
import app.android.extensions.getCaptionBar
import dialog.InfoDialogFragment
import java.net.URI
import javax.inject.Inject
import logging.Logger2
import app.loyalty.profile.LoyaltyProfileFragment2
import app.delivery.MainBottomSheetController as MainBottomSheetManager
import app.ui.mvvm.BaseMvvmFragment
import app.ui.mvvm.SubstateRenderer
import rating.orderfinished.OrderFinishedRouter
import app.orders2.OrdersPanelController
import app.device.PriceFormatter
import app.deeplink.DeeplinkRouter
import app.bb.ScheduledOrderPanelTracker
import settings.AppSettings
import app.sheet.SheetHeightMode
import app.tooltip2.TooltipManager
import utils.DialogUtils
import app.core3.ResourceProvider
import utils.showDialog
import app.permission.ViewBindingFactory
import app.ui.util.setVisible

class MainFragment : BaseMvvmFragment<MainFragmentBinding>(),
    OrderDialogsView,
    InfoDialogFragment.Listener {

    @Inject
    internal lateinit var tooltipManager: TooltipManager

    /**
     * Contract the host activity must implement; onAttach fails fast if it doesn't, and
     * hideVideoDialog forwards to it.
     */
    interface BackPressable {
        fun onBackPressed2()
    }

    /**
     * State restored from the saved instance in onViewCreated and handed to presenter.attachView;
     * stays null on a fresh start.
     */
    private var savedPresenterState: Bundle? = null
    /**
     * Refilled by the presenter on every onPause and written out as-is by onSaveInstanceState, so
     * it always holds the state from the last pause.
     */
    private val presenterStateBundle: Bundle = Bundle()

    @Inject
    lateinit var orderFinishedLauncher: OrderFinishedRouter

    @Inject
    lateinit var ordersPanelController: OrdersPanelController

    @Inject
    lateinit var scheduledOrderPanelController: ScheduledOrderPanelTracker

    @Inject
    lateinit var resourceUtils: ResourceProvider

    @Inject
    lateinit var priceFormat: PriceFormatter

    @Inject
    lateinit var tariffSelector: AnalyticsEvents

    @Inject
    lateinit var bottomSheetController: MainBottomSheetManager

    @Inject
    lateinit var curtainBackPressedHandler: CurtainVisibilityProvider

    @Inject
    lateinit var modalCurtainController: ModalCurtainController

    @Inject
    lateinit var dialogHelper: MainControlsVisibilityController

    @Inject
    lateinit var featureRouter: DeeplinkRouter

    @Inject
    lateinit var presenter: MainScreenView

    /**
     * The stub is null after inflation is looked up; cashbackView holds the inflated view that
     * showBalance and setRatingVisible drive.
     */
    private var cashbackViewStub: ViewStub? = null
    private var cashbackView: CashbackView? = null

    private var subscriptionCarViewStub: ViewStub? = null
    private var subscriptionCarView: View? = null

    private var scheduledOrderPanelLayout: View? = null
    private var topLayoutsContainer: View? = null
    private var networkPanelView: View? = null
    private var menuButton: MenuButtonView? = null

    private var scooterBottomSheetsContainer: CoordinatorLayout? = null
    /**
     * The one tracked info dialog; replaced by each show method, adopted from restored children in
     * onAttachFragment, and cleared in onDialogCancelled.
     */
    private var currentDialog: InfoDialogFragment? = null

    /**
     * Assigned in onCreate from viewModelFactory, after injection has filled the factory.
     */
    override lateinit var viewModel: BaseCompositeViewModel

    @Inject
    lateinit var viewModelFactory: InstanceProvider<MainViewModel>

    /**
     * Returned unchanged by getRenderers, mapping substate classes to the renderers that bind them
     * onto this fragment's binding.
     */
    @Inject
    lateinit var substateViewBinderMap: Map<Class<Any>, SubstateRenderer<Any, MainFragmentBinding>>

    @Inject
    lateinit var appSettings: AppSettings

    private lateinit var viewBinding: MainFragmentBinding

    private lateinit var appNotificationContainer: AppNotificationContainer

    private lateinit var ordersPanel: View
    private lateinit var orderCounterView: OrderCounterView

    private val viewBindingDelegate = ViewBindingFactory.create(this)

    /**
     * Kept so showMessage can cancel the previous toast before showing a new one.
     */
    private var toast: Toast? = null

    private fun initViews() {
    }

    /**
     * The cashback layout isn't in the hierarchy until the stub inflates, so onCreateView calls
     * this before looking up cashback_item.
     */
    private fun inflateTopCurtain() {
        cashbackViewStub?.inflate()
    }

    private fun inflateSubscriptionCarStub() {
        subscriptionCarViewStub?.inflate()
    }

    private fun registerChildFragmentCallbacks() {
        // ConfirmDialog is not an InfoDialogFragment, so its listener is wired here whenever the
        // child manager attaches one, including ones restored after recreation.
        childFragmentManager.addFragmentOnAttachListener { _, fragment ->
            if (fragment is ConfirmDialog) {
                fragment.listener = object : ConfirmDialog.ConfirmListener {
                    override fun onPositive() {
                        // Only the cancel-order confirm dialog has routed actions; a ConfirmDialog
                        // attached under another tag gets a listener that does nothing.
                        if ("tag_cancel_order_dialog" == fragment.tag) {
                            presenter.showNotifications()
                        }
                    }

                    override fun onNegative() {
                        if ("tag_cancel_order_dialog" == fragment.tag) {
                            presenter.showPriceInfo()
                        }
                    }
                }
            }
        }
    }

    override fun showOrderCanceled(orderCanceledArgs: OrderCanceledArgs) {
        (activity as? MainActivity)?.let { activity ->
            activity.openIntentOrQueue(OrderCanceledActivity.createIntent(activity, orderCanceledArgs))
        }
    }

    override fun setCancelButtonVisible(isVisible: Boolean) {
        subscriptionCarView?.setVisible(isVisible)
    }

    override fun showOrderFinishedDialog(data: OrderFinishedData) {
        (activity as? MainActivity)?.let { activity ->
            orderFinishedLauncher.show(activity, data)
            presenter.onOrderFinishedShown(data)
        }
    }

    override fun setRatingVisible(isVisible: Boolean) {
        cashbackView?.setVisible(isVisible)
    }

    override fun showConfirmDialog(
        title: String,
        description: String,
        positiveButtonText: String,
        negativeButtonText: String
    ) {
        // Dismisses whatever info dialog is tracked so that only one is on screen, then builds the
        // new one only while attached to an activity.
        DialogUtils.dismissDialog(currentDialog)
        if (null != activity) {
            // Not cancelable, not closable by outside touch, and set with
            // setClosableByClick(false), so the user leaves only through a button, reaching
            // onPositiveClick or onNegativeClick with the acceleration offer tag.
            currentDialog = InfoDialogFragment.Builder()
                .setTitle(title)
                .setDescription(description)
                .setPositiveButtonText(positiveButtonText)
                .setNegativeButtonText(negativeButtonText)
                .setClosableByClick(false)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setStyle(R.style.DialogFadeAnimationStyle)
                .build()
            currentDialog?.showSafely(
                childFragmentManager,
                "tag_driver_acceleration_offer_dialog"
            )
        }
    }

    override fun openDiscounts(openType: DiscountOpenType) {
        // Started from the activity with request code 36, so the result is delivered to the host
        // activity's onActivityResult rather than this fragment's.
        activity?.let { activity ->
            activity.startActivityForResult(
                CouponsActivity.createIntent(activity, openType),
                36
            )
        }
    }

    override fun showBalance(balance: Int) {
        cashbackView?.setCashbackCount(balance)
    }

    /**
     * Tags without a branch, such as the better car class or drivers busy dialogs, and a null tag
     * are only logged.
     */
    override fun onNegativeClick(dialogTag: String?) {
        Logger2.log("Info dialog (tag=%s) callback: NEGATIVE", dialogTag)
        if (dialogTag != null) {
            // Each tag maps to exactly one presenter call; the same tag can map to a different
            // call in onPositiveClick.
            when (dialogTag) {
                "tag_driver_acceleration_offer_dialog" -> presenter.showOnboarding()
                "tag_user_licence_accept_dialog" -> presenter.showMapLoader()
                "tag_cancel_order_dialog_for_long_wait" -> presenter.showPermissionsRequest()
                "tag_alert_notification_dialog" -> presenter.showRetryState()
                "tag_acceleration_2_offer_dialog" -> presenter.hideOverlay()
            }
        }
    }

    override fun onPositiveClick(dialogTag: String?) {
        Logger2.log("Info dialog (tag=%s) callback: POSITIVE", dialogTag)
        if (dialogTag != null) {
            // Unlike the negative handler, this one has a branch for tag_cancel_order_dialog,
            // which reaches it from the info dialog built in showTimedDialog.
            when (dialogTag) {
                "tag_driver_acceleration_offer_dialog" -> presenter.onAccelerationOfferAccepted()
                "tag_user_licence_accept_dialog" -> presenter.onUserLicenceAccepted()
                "tag_cancel_order_dialog" -> presenter.showPriceInfo()
                "tag_cancel_order_dialog_for_long_wait" -> presenter.onLongWaitCancelConfirmed()
                "tag_alert_notification_dialog" -> presenter.onAlertNotificationConfirmed()
                "tag_acceleration_2_offer_dialog" -> presenter.onAcceleration2OfferAccepted()
            }
        }
    }

    /**
     * Replaces the tracked dialog with the better car class info dialog, a single positive button
     * and an image scaled with FIT_CENTER; none of its button callbacks reach the presenter.
     */
    override fun hideBalance() {
        DialogUtils.dismissDialog(currentDialog)
        if (null != activity) {
            currentDialog = InfoDialogFragment.Builder()
                .setTitle(resourceUtils.getString(R.string.alerts_high_class_title))
                .setDescription(resourceUtils.getString(R.string.alerts_high_class_subtitle))
                .setPositiveButtonText(resourceUtils.getString(R.string.alerts_high_class_continue_button_title))
                .setImageResourceId(R.drawable.img_better_car_class)
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setStyle(R.style.DialogFadeAnimationStyle)
                .build()
            currentDialog?.showSafely(
                childFragmentManager,
                "tag_better_car_class_dialog"
            )
        }
    }

    /**
     * The ConfirmDialog is not stored in currentDialog, so later show methods don't dismiss it;
     * its clicks go through the listener from registerChildFragmentCallbacks.
     */
    override fun showCancelOrderDialog(
        title: String,
        description: String,
        cancelOrderButtonText: String,
        continueOrderButtonText: String
    ) {
        ConfirmDialog.Builder()
            .setTitle(title)
            .setDescription(description)
            .setPositiveButtonText(cancelOrderButtonText)
            .setNegativeButtonText(continueOrderButtonText)
            .build()
            .show(childFragmentManager, "tag_cancel_order_dialog")
    }

    /**
     * Affects the dialog only while the tracked one is showing under the acceleration offer tag;
     * for example needProgress true sets positive to LOADING and negative to DISABLED, false
     * resets both to DEFAULT.
     */
    override fun setProgressVisible(needProgress: Boolean) {
        if (currentDialog?.isShowing("tag_driver_acceleration_offer_dialog") == true) {
            currentDialog?.setPositiveButtonState(
                if (needProgress) ButtonComponent.State.LOADING else ButtonComponent.State.DEFAULT
            )
            currentDialog?.setNegativeButtonState(
                if (needProgress) ButtonComponent.State.DISABLED else ButtonComponent.State.DEFAULT
            )
        }
    }

    /**
     * Image and description are optional: a null imageRes or a null or empty description leaves
     * that part off the dialog.
     */
    override fun showInfoDialog(
        title: String,
        description: String?,
        imageRes: Int?,
        buttonText: String
    ) {
        DialogUtils.dismissDialog(currentDialog)
        if (null != activity) {
            val builder = InfoDialogFragment.Builder()
                .setTitle(title)
                .setPositiveButtonText(buttonText)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setStyle(R.style.DialogFadeAnimationStyle)
            imageRes?.let {
                (builder as InfoDialogFragment.Builder).setImageResourceId(it)
            }
            // An empty description string is treated like a missing one.
            if (!description.isNullOrEmpty()) {
                (builder as InfoDialogFragment.Builder).setDescription(description)
            }
            currentDialog = builder.build()
            currentDialog?.showSafely(
                childFragmentManager,
                "tag_drivers_busy_dialog"
            )
        }
    }

    override fun getRenderers(): Map<Class<Any>, SubstateRenderer<Any, MainFragmentBinding>> {
        return substateViewBinderMap
    }

    /**
     * Clears the tracked reference on every cancel, so the next show method has nothing to
     * dismiss; only the cancel-order and delayed refund tags also notify the presenter.
     */
    override fun onDialogCancelled(dialogTag: String?) {
        Logger2.log("Info dialog (tag=%s) callback: DISMISS", dialogTag)
        currentDialog = null
        if ("tag_cancel_order_dialog" == dialogTag) {
            presenter.showEmptyState()
        } else if ("tag_delayed_refund_dialog" == dialogTag) {
            presenter.hideBottomSheet()
        }
    }

    /**
     * Requires the view's layout params to be MarginLayoutParams, otherwise the cast throws
     * ClassCastException; reassigning the params makes the view request a new layout.
     */
    private fun setViewTopMargin(view: View, topMargin: Int) {
        with(view.layoutParams) {
            (this as ViewGroup.MarginLayoutParams).topMargin = topMargin
            view.layoutParams = this
        }
    }

    override fun onNeutralClick(dialogTag: String?) {
        Logger2.log("Info dialog (tag=%s) callback: NEUTRAL", dialogTag)
    }

    override fun getBaseViewModel(): BaseViewModel {
        return viewModel
    }

    override fun getViewBinding(): MainFragmentBinding {
        return viewBinding
    }

    override fun onDialogBack(dialogTag: String?) {
        Logger2.log("Info dialog (tag=%s) callback: BACK", dialogTag)
    }

    override fun showToast(message: String) {
        DialogUtils.dismissDialog(currentDialog)
        if (null != activity) {
            currentDialog = InfoDialogFragment.Builder()
                .setDescription(message)
                .setPositiveButtonText(resourceUtils.getString(R.string.common_confirm))
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setStyle(R.style.DialogFadeAnimationStyle)
                .build()
            currentDialog?.showSafely(
                childFragmentManager,
                "tag_order_creation_error_dialog"
            )
        }
    }

    /**
     * Uses the application context so the toast outlives this fragment; returns silently when
     * detached.
     */
    override fun showMessage(message: String) {
        val activity: Context = activity ?: return
        // Canceling the previous toast keeps only the latest message visible instead of queueing
        // them.
        toast?.cancel()
        val newToast = Toast.makeText(activity.applicationContext, message, Toast.LENGTH_LONG)
        newToast.show()
        toast = newToast
    }

    override fun openFavoriteAddresses(favoriteAddressesArgs: FavoriteAddressesArgs) {
        activity?.let { activity ->
            startActivity(FenneTraActivity.createIntent(activity, favoriteAddressesArgs))
        }
    }

    /**
     * The dialog closes itself after dismissDelayMillis; its tag is the same one
     * showCancelOrderDialog uses, so its clicks and cancel share the cancel-order routing in the
     * listener callbacks.
     */
    override fun showTimedDialog(
        title: String,
        description: String,
        continueButtonText: String,
        cancelButtonText: String,
        dismissDelayMillis: Long,
        imageRes: Int?
    ) {
        DialogUtils.dismissDialog(currentDialog)
        if (null != activity) {
            val builder = InfoDialogFragment.Builder()
                .setTitle(title)
                .setPositiveButtonText(continueButtonText)
                .setNegativeButtonText(cancelButtonText)
                .setDismissDelayMillis(dismissDelayMillis)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setStyle(R.style.DialogFadeAnimationStyle)
            imageRes?.let {
                (builder as InfoDialogFragment.Builder).setImageResourceId(it)
            }
            if (description.isNotEmpty()) {
                (builder as InfoDialogFragment.Builder).setDescription(description)
            }
            currentDialog = builder.build()
            currentDialog?.showSafely(
                childFragmentManager,
                "tag_cancel_order_dialog"
            )
        }
    }

    /**
     * Dismisses only when the tracked dialog is the acceleration offer; any other dialog stays
     * open.
     */
    override fun hideDialogs() {
        if (currentDialog?.isShowing("tag_driver_acceleration_offer_dialog") == true) {
            DialogUtils.dismissDialog(currentDialog)
        }
    }

    override fun getNotificationContainer(): AppNotificationContainer {
        return appNotificationContainer
    }

    /**
     * Opens the loyalty profile fragment as a modal curtain at double-anchor height, identified by
     * the string loyaltyProgramProfile.
     */
    override fun showSearchHint() {
        modalCurtainController.showModalCurtain(
            LoyaltyProfileFragment2.newInstance(),
            SheetHeightMode.DOUBLE_ANCHOR,
            "loyaltyProgramProfile"
        )
    }

    /**
     * The presenter is called only when no curtain is open and the bottom sheet controller did not
     * consume the back press, in that order: the bottom sheet is not asked while a curtain is
     * open.
     */
    fun handleBackPress() {
        if (!curtainBackPressedHandler.isCurtainOpen() && !bottomSheetController.handleBackPressed()) {
            presenter.onScreenResumed()
        }
    }

    override fun openAddressSearch(searchAddressArgs: SearchAddressArgs, startFromMap: Boolean) {
        activity?.let { activity ->
            startActivity(
                AddressPickerActivity.createIntent(
                    activity, searchAddressArgs, startFromMap
                )
            )
        }
    }

    override fun showOrderSource(source: UpdateSource) {
        activity?.let { activity ->
            featureRouter.openCurtainFromSource(activity, source)
        }
    }

    /**
     * Unlike the other dialog builders this one runs without an activity check and shows through
     * showDialog; the description embeds the price formatted for the given city.
     */
    override fun showPrice(price: Int, cityId: Int) {
        DialogUtils.dismissSafely(currentDialog)
        currentDialog = InfoDialogFragment.Builder()
            .setPositiveButtonType(ButtonComponent.Type.PRIMARY)
            .setTitle(resourceUtils.getString(R.string.alerts_delayed_refund_title))
            .setDescription(
                resourceUtils.getFormattedString(
                    R.string.alerts_delayed_refund_subtitle,
                    priceFormat.formatPriceForCity(price, cityId)
                )
            )
            .setPositiveButtonText(resourceUtils.getString(R.string.common_good))
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .setStyle(R.style.DialogFadeAnimationStyle)
            .build()
        // Canceling this dialog reaches onDialogCancelled with the delayed refund tag, which asks
        // the presenter to hide the bottom sheet.
        currentDialog?.let {
            showDialog(
                it,
                childFragmentManager,
                "tag_delayed_refund_dialog"
            )
        }
    }

    override fun hidePrice() {
        // Run at most once per view: an inflated ViewStub removes itself from the hierarchy, so a
        // second call would find no stub to inflate; nothing happens when the view is gone.
        view?.apply {
            findViewById<ViewStub>(R.id.inflate_main_curtain).inflate()
            findViewById<ViewStub>(R.id.inflate_modal_curtains).inflate()
        }
    }

    override fun openUrl(url: String, title: String) {
        WebViewOpener.openFromFragment(
            this,
            url,
            title,
            false,
            false
        )
    }

    override fun hideUrl() {
        // Dismisses only when the tracked dialog is the one shown by showChoiceDialog under the
        // acceleration 2 tag.
        if (currentDialog?.isShowing("tag_acceleration_2_offer_dialog") == true) {
            DialogUtils.dismissDialog(currentDialog)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request codes 6 and 19 notify the presenter only on RESULT_OK; other result codes for
        // them are dropped, and every other request code goes to super.
        when (requestCode) {
            6 -> if (resultCode == Activity.RESULT_OK) presenter.onActivityResultOk()
            19 -> if (resultCode == Activity.RESULT_OK) presenter.onActivityResultConfirmed()
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws IllegalStateException during attach if the host activity doesn't implement
        // BackPressable.
        check(activity is BackPressable) { "Activity should implements BackPressable!" }
        // Registered on attach so that ConfirmDialogs restored by the child fragment manager also
        // get their listener.
        registerChildFragmentCallbacks()
    }

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        // Restored info dialogs get this fragment as listener; one is adopted as currentDialog
        // only if none is tracked, so a dialog already being shown keeps its place.
        if (childFragment is InfoDialogFragment) {
            childFragment.listener = this
            if (null == currentDialog) {
                currentDialog = childFragment
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity() as MainActivity).mainScreenComponent.inject(this)
        viewModel = viewModelFactory.get()
        // Bottom sheets are managed through this fragment's child manager, so they live and are
        // restored with this fragment.
        bottomSheetController.setFragmentManager(childFragmentManager)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = MainFragmentBinding.inflate(inflater, container, false)
        val view = viewBinding.root
        // Binds the coordinator layout as the bottom sheet root before the insets listener below
        // forwards insets to the same controller.
        bottomSheetController.bindRootLayout(view.findViewById(R.id.coordinator_layout))
        topLayoutsContainer = view.findViewById(R.id.top_layouts_container)
        appNotificationContainer = view.findViewById(R.id.app_notification_container)
        // The presenter receives notification events from the container from here on.
        appNotificationContainer.setAppNotificationListener(presenter)
        scheduledOrderPanelLayout = view.findViewById(R.id.scheduled_order_panel_layout)

        ordersPanel = view.findViewById(R.id.orders_container)
        orderCounterView = view.findViewById(R.id.order_counter)

        menuButton = view.findViewById(R.id.menu_button)
        scooterBottomSheetsContainer = view.findViewById(R.id.scooter_bottom_sheets_container)

        cashbackViewStub = view.findViewById(R.id.cashback_view_stub)
        subscriptionCarViewStub = view.findViewById(R.id.subscription_car_view_stub)
        networkPanelView = view.findViewById(R.id.network_panel_view)
        // Offsets the top views by the caption bar height; for example a caption top of 24 px and
        // a network_panel_top_margin of 8 px give the network panel a 32 px margin and the top
        // container 24 px.
        view.doOnApplyWindowInsets { _, insets ->
            val captionBar = insets.getCaptionBar()
            ((topLayoutsContainer?.layoutParams as CoordinatorLayout.LayoutParams?)?.behavior as TopContainerBehavior?)
                ?.setTopInset(captionBar.top)
            networkPanelView?.let {
                setViewTopMargin(
                    it,
                    resourceUtils.getDimensionPixelSize(R.dimen.network_panel_top_margin) + captionBar.top
                )
            }
            topLayoutsContainer?.let { setViewTopMargin(it, captionBar.top) }
            appNotificationContainer.setTopOffset(captionBar.top)
            bottomSheetController.applyWindowInsets(insets)
        }

        // Inflation must precede the findViewById on the next line, and the subscription stub
        // likewise, or the looked-up views would be null.
        inflateTopCurtain()
        cashbackView = view.findViewById(R.id.cashback_item)
        cashbackView?.setOnClickListener { presenter.showCancelDialog() }
        inflateSubscriptionCarStub()
        subscriptionCarView = view.findViewById(R.id.subscription_car)
        subscriptionCarView?.apply {
            setOnClickListener {
                presenter.hideMapLoader()
            }
        }
        initViews()
        return view
    }

    override fun onDestroyView() {
        // Tooltips, the orders panel and the presenter are released before super so they never
        // outlive the view they point at.
        tooltipManager.dismissAll()
        ordersPanelController.detach()
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onPause() {
        // onPause runs before onSaveInstanceState, so the bundle cleared and refilled here is
        // current when it is written out.
        presenter.onPause()
        presenterStateBundle.clear()
        saveCustomState(presenterStateBundle)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the bundle captured at the last pause, not a fresh snapshot, under the key read
        // back in onViewCreated.
        outState.putBundle("key_saved_presenter_state", presenterStateBundle)
        super.onSaveInstanceState(outState)
    }

    protected fun saveCustomState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun onStart() {
        super.onStart()
        presenter.onScreenPaused()
    }

    override fun onStop() {
        presenter.attachView(this)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On a fresh start savedPresenterState keeps its previous value, which is null for a new
        // fragment.
        if (savedInstanceState != null) {
            savedPresenterState = savedInstanceState.getBundle("key_saved_presenter_state")
        }
        // Asks for a new insets pass so the listener set in onCreateView runs for this view.
        ViewCompat.requestApplyInsets(view)
        bindObservers()
        // Uses the orders panel and counter looked up in onCreateView, and is undone by detach in
        // onDestroyView.
        ordersPanelController.attach(ordersPanel, orderCounterView)
        scheduledOrderPanelLayout?.let {
            scheduledOrderPanelController.setScheduledOrderPanel(it)
        }
        // Attaching last means the presenter can drive the views, observers and panels set up
        // above, starting from the restored state.
        presenter.attachView(this, savedPresenterState)
    }

    override fun showChoiceDialog(
        title: String,
        description: String,
        positiveButtonText: String,
        negativeButtonText: String
    ) {
        // Same flow as showConfirmDialog but under the acceleration 2 tag, whose buttons route to
        // the acceleration 2 branches and which hideUrl can dismiss.
        DialogUtils.dismissDialog(currentDialog)
        if (null != activity) {
            currentDialog = InfoDialogFragment.Builder()
                .setTitle(title)
                .setDescription(description)
                .setPositiveButtonText(positiveButtonText)
                .setNegativeButtonText(negativeButtonText)
                .setClosableByClick(false)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setStyle(R.style.DialogFadeAnimationStyle)
                .build()
            currentDialog?.showSafely(
                childFragmentManager,
                "tag_acceleration_2_offer_dialog"
            )
        }
    }

    override fun openPaidCancellation(args: PaidCancellationArgs) {
        // Paid cancellation is shown as a bottom sheet by the controller, not as a tracked dialog.
        bottomSheetController.showPaidCancellationDialog(args)
    }

    override fun showVideoDialog(
        title: String,
        description: String?,
        continueButtonText: String,
        cancelButtonText: String,
        videoUri: URI?,
        imageResId: Int?
    ) {
        DialogUtils.dismissDialog(currentDialog)
        if (null != activity) {
            // Title alignment follows the description: with a non-empty description the title is
            // start-aligned, with null or empty it is centered.
            val gravity =
                if (!description.isNullOrEmpty()) Gravity.START else Gravity.CENTER
            // Video and image are passed as given, possibly null, and the dialog slides in from
            // the bottom; it uses the long-wait cancel tag routed in the click handlers.
            currentDialog = InfoDialogFragment.Builder()
                .setTitle(title)
                .setDescription(description)
                .setTitleGravity(gravity)
                .setPositiveButtonText(cancelButtonText)
                .setNegativeButtonText(continueButtonText)
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setVideoUri(videoUri)
                .setImageResourceId(imageResId)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setStyle(R.style.DialogBottomSlideAnimationStyle)
                .build()
            currentDialog?.showSafely(
                childFragmentManager,
                "tag_cancel_order_dialog_for_long_wait"
            )
        }
    }

    override fun hideVideoDialog() {
        (activity as? BackPressable)?.onBackPressed2()
    }

    /**
     * Dismisses the tracked dialog and replaces it with the driver deaf-mute info dialog, which
     * has one positive button and is cancelable.
     */
    override fun dismissAll() {
        DialogUtils.dismissDialog(currentDialog)
        if (null != activity) {
            currentDialog = InfoDialogFragment.Builder()
                .setTitle(resourceUtils.getString(R.string.alerts_driver_deaf_mute_title))
                .setDescription(resourceUtils.getString(R.string.alerts_driver_deaf_mute_subtitle))
                .setPositiveButtonText(resourceUtils.getString(R.string.actions_understand))
                .setCancelable(true)
                .setStyle(R.style.DialogFadeAnimationStyle)
                .build()
            currentDialog?.showSafely(childFragmentManager, "tag_driver_deaf_mute_dialog")
        }
    }

    companion object
}
