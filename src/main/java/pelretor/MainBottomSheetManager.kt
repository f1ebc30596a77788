/*
 * Coordinates the main screen's bottom sheets: it swaps the main curtain's content through
 * CurtainController, opens tagged dialog fragments at most once per tag, and turns sheet heights
 * into map offsets via MapOffsetProvider. setFragmentManager and attachRootLayout must run first,
 * since fragmentManager and several views are lateinit. Height changes reach HeightListener, which
 * stores the latest value and forwards it unless a marketplace return is pending. onMapInteraction
 * sets and clears that flag as the camera moves, hiding and re-expanding the marketplace curtain.
 * showMainBottomSheet clears the marketplace flags whenever other content is chosen, and
 * notifyMapBottomSheetHeight sends no offset while tracking order is current.
 */
package pelretor

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.accelerator2.AcceleratorFragment
import app.android.extensions.getIme
import app.android.extensions.isOneOf
import app.teldezo.ArTrackingFragment
import app.contacts.passengers.PassengersFragment
import app.contract.MapHintDialog
import app.core3.ExternalLinkOpener
import app.core3.ResourceProvider
import app.curtain.CurtainController
import app.curtain.model.OrdersState
import app.curtain.model.SheetHeightListener
import app.factories.RatingDialogNavigator
import app.injection2.EntranceBottomSheet
import app.log.TaggedLogger
import app.main.offset.MapOffset
import app.main.offset.MapOffsetProvider
import app.main.offset.MapOffsetType
import app.main2.MainScreenStateController
import app.map.camera.CameraMoveState
import app.notavailable.ServiceNotAvailableFragment
import app.orderoptions.OrderOptionsBottomSheet
import app.veltedor.PaidCancellationBottomSheet
import app.payments.solbedor.PreparingOrderPaymentsDialog
import app.renttime.RentTimeFragment
import app.calnetix.info.ScheduledOrderInfoFragment
import app.sheet.BottomSheetPeekState
import app.sheet.NavigationMode
import app.ui.util.setVisible
import booking.injection.OrderCommentSheet
import com.zennomex.R
import com.zennomex.core.util.ui.BottomSheetContainer
import com.zennomex.feature.rating.presentation.mvvm.rating.RatingArgs
import com.zennomex.presentation.main.mainfragment.marketplace.v2.MarketPlaceFragment
import com.zennomex.presentation.main.mainfragment.ordertariffs.view.OrderTariffsFragment
import com.zennomex.presentation.main.mainfragment.veltedor.PaidCancellationArgs
import com.zennomex.presentation.main.mainfragment.preperingorderpayments.PreparingOrderPaymentsDialogScreenArgs
import com.zennomex.presentation.main.mainfragment.garmeren.ScheduledOrderInfoArgs
import com.zennomex.presentation.main.mainfragment.trackingorder.view.TrackingOrderFragment
import com.zennomex.presentation.tariffdetails.view.TariffDetailsFragment
import feature.Checkable2
import feature.porters.di.PortersDialogFragment
import io.reactivex.Observable
import logging.Logger2
import passenger.add.view.AddPassengerFragment2
import providers.CurtainFeatureToggle
import relay.StateRelay
import schedule.date.ScheduleDateFragment
import tgf.core.options.domain.entity.passenger.PassengerData
import view.outline.DisplayUtils

class MainBottomSheetManager(
    private val mapOffsetProvider: MapOffsetProvider,
    private val logger: TaggedLogger,
    private val ratingScreenLauncher: RatingDialogNavigator,
    private val curtainFeatureToggle: CurtainFeatureToggle,
    private val mainScreenStateController: MainScreenStateController,
    private val resourceUtils: ResourceProvider,
    private val mainCurtainController: CurtainController
) {

    /**
     * True from when map movement hides the marketplace curtain until the camera stops and the
     * curtain is expanded again; while true, further movement does not hide it a second time.
     */
    private var awaitingMarketplaceReturn = false
    /**
     * Set by the same hide and cleared ON_USER_MOVE_HANDLE_DELAY_ANIM_DURATION ms after the
     * re-expand; while true, HeightListener stores heights without pushing them to the map offset.
     */
    private var marketplaceReturnPending = false
    /**
     * Last height reported by HeightListener; the delayed return in onMapInteraction replays it if
     * it is above 0.
     */
    private var pendingHeight = 0
    /**
     * Main-looper handler, so the delayed replay in onMapInteraction runs on the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private val curtainVisibilityState = StateRelay.createDefault(false)
    private val mapInteractionState = StateRelay.createDefault(false)

    private val tempRect = Rect()

    /**
     * Written on every showMainBottomSheet call; notifyMapBottomSheetHeight reads it to skip
     * TRACKING_ORDER.
     */
    private var currentBottomSheetContent: MainBottomSheetContent = MainBottomSheetContent.NO

    /**
     * Must be set through setFragmentManager before any dialog, back-press or tariff-details
     * method runs, or Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var fragmentManager: FragmentManager
    private var rootLayout: CoordinatorLayout? = null
    private lateinit var emergencyHelpBottomSheetContainer: BottomSheetContainer
    private var bottomSheetContainers: List<BottomSheetContainer>? = null
    private var tariffDetailsContainer: View? = null

    /**
     * Container ids handleBackPress walks in order; only bs_emergency_help maps to a container in
     * findBottomSheetContainer, so the other ids never consume back.
     */
    private val bottomSheetFragmentIds = setOf(
        R.id.bs_fragment_ppl_picker,
        R.id.bs_fragment_fastest,
        R.id.bs_emergency_help
    )

    /**
     * Set in attachRootLayout; showMainBottomSheet and onApplyInsets both touch it, so both need
     * attachRootLayout first.
     */
    private lateinit var viewMainCurtainNavBarBackground: View

    val mapInteractionStateFlow: Observable<Boolean> get() = mapInteractionState.observe()
        .j()

    val curtainVisibilityFlow: Observable<Boolean> get() = curtainVisibilityState.observe()
        .j()

    /**
     * Acts only while the tracking-order curtain is current. The MAIN_BS map offset moves at once,
     * while the fixed peek is applied later, when the curtain's expanded listener fires; this
     * replaces any earlier onExpandedListener. E.g. peekHeight 400 sets an offset of 400 now and a
     * 400 px peek on the next expand.
     */
    fun updateTrackingOrderPeekHeight(peekHeight: Int) {
        Logger2.log("setTrackingOrderBottomSheetPeekHeight $peekHeight")

        if (mainCurtainController.curtainId == MAIN_TRACKING_ORDER_CURTAIN_TAG) {
            mainCurtainController.onExpandedListener = {
                mainCurtainController.setPeekHeightMode(
                    MAIN_TRACKING_ORDER_CURTAIN_TAG,
                    BottomSheetPeekState.FixedPeek(peekHeight)
                )
            }
            mapOffsetProvider.changeMapOffset(
                MapOffset(
                    height = peekHeight,
                    type = MapOffsetType.MAIN_BS
                )
            )
        }
    }

    /**
     * The tag lookup keeps a second accelerator dialog from being added while one is attached; the
     * other show*Dialog methods with a tag check follow the same pattern.
     */
    fun showAcceleratorDialog() {
        if (fragmentManager.findFragmentByTag(ACCELERATOR_DIALOG_TAG) == null) {
            val dialog = AcceleratorFragment.newInstance()
            logger.debug("Show dialog", mapOf("dialog_tag" to ACCELERATOR_DIALOG_TAG).toString())
            fragmentManager.beginTransaction().add(dialog, ACCELERATOR_DIALOG_TAG).commit()
        }
    }

    fun showAddPassengerDialog(
        passenger: PassengerData,
        dialogHeight: Int? = null,
        resultTag: String? = null
    ) {
        if (fragmentManager.findFragmentByTag(PASSENGER_ADD_TAG) == null) {
            val dialog = AddPassengerFragment2.newInstance(passenger, dialogHeight, resultTag)
            logger.debug("Show dialog", mapOf("dialog_tag" to PASSENGER_ADD_TAG).toString())
            fragmentManager.beginTransaction().add(dialog, PASSENGER_ADD_TAG).commit()
        }
    }

    /**
     * No tag check here: each call shows a new instance under AR_TRACKING.
     */
    fun showArTrackingDialog() {
        val newDialog = ArTrackingFragment.newInstance()
        newDialog.show(fragmentManager, AR_TRACKING)
    }

    fun showMapHintDialog() {
        MapHintDialog.show(fragmentManager)
    }

    fun showEntranceDialog() {
        if (fragmentManager.findFragmentByTag(ENTRANCE_DIALOG_TAG) == null) {
            val dialog = EntranceBottomSheet.newInstance()
            logger.debug("Show dialog", mapOf("dialog_tag" to ENTRANCE_DIALOG_TAG).toString())
            fragmentManager.beginTransaction().add(dialog, ENTRANCE_DIALOG_TAG).commit()
        }
    }

    /**
     * Records the content, then sets dragging, the nav-bar background and the curtain fragment.
     * Any content but MARKETPLACE clears both marketplace flags so a hide begun by
     * onMapInteraction is not resumed later; e.g. switching to TARIFFS mid-drag leaves
     * awaitingMarketplaceReturn false, so the following MovingStopped does nothing.
     */
    fun showMainBottomSheet(what: MainBottomSheetContent) {
        Logger2.log("showCynoNiaFragment $what")

        currentBottomSheetContent = what

        if (what != MainBottomSheetContent.MARKETPLACE) {
            awaitingMarketplaceReturn = false
            marketplaceReturnPending = false
        }

        // Only marketplace and tracking order content can be dragged.
        mainCurtainController.draggable =
            what.isOneOf(MainBottomSheetContent.MARKETPLACE, MainBottomSheetContent.TRACKING_ORDER)

        // The background, sized to the IME inset in onApplyInsets, shows only with tracking order.
        viewMainCurtainNavBarBackground.setVisible(what == MainBottomSheetContent.TRACKING_ORDER)

        // Each branch uses REPLACE. Service-not-available and tariffs use AutoPeek and are
        // expanded at once, marketplace passes no peek state, and tracking order gets a fixed 200
        // dp peek converted to pixels.
        when (what) {
            MainBottomSheetContent.NO -> {
                mainCurtainController.dismiss()
            }
            MainBottomSheetContent.SERVICE_NOT_AVAILABLE -> {
                mainCurtainController.showContent(
                    ServiceNotAvailableFragment(),
                    NavigationMode.REPLACE,
                    MAIN_SERVICE_NOT_AVAILABLE_CURTAIN_TAG,
                    BottomSheetPeekState.AutoPeek()
                )
                mainCurtainController.expand()
            }
            MainBottomSheetContent.MARKETPLACE -> {
                mainCurtainController.showContent(
                    MarketPlaceFragment(),
                    NavigationMode.REPLACE,
                    MAIN_MARKETPLACE_CURTAIN_TAG,
                    null
                )
            }
            MainBottomSheetContent.TARIFFS -> {
                mainCurtainController.showContent(
                    OrderTariffsFragment(),
                    NavigationMode.REPLACE,
                    MAIN_ORDER_TARIFFS_CURTAIN_TAG,
                    BottomSheetPeekState.AutoPeek()
                )
                mainCurtainController.expand()
            }
            MainBottomSheetContent.TRACKING_ORDER -> {
                mainCurtainController.showContent(
                    TrackingOrderFragment(),
                    NavigationMode.REPLACE,
                    MAIN_TRACKING_ORDER_CURTAIN_TAG,
                    BottomSheetPeekState.FixedPeek(DisplayUtils.dpToPx(200))
                )
            }
        }
    }

    /**
     * Shown only when the curtain feature toggle is off and no sheet with this tag is attached;
     * otherwise the call does nothing.
     */
    fun showOrderCommentDialog(comment: String?, dialogHeight: Int?) {
        if (!curtainFeatureToggle.isEnabled() &&
            fragmentManager.findFragmentByTag(ORDER_COMMENT_TAG) == null
        ) {
            val dialog = OrderCommentSheet.newInstance(comment, dialogHeight)
            logger.debug("Show dialog", mapOf("dialog_tag" to ORDER_COMMENT_TAG).toString())
            fragmentManager.beginTransaction().add(dialog, ORDER_COMMENT_TAG).commit()
        }
    }

    /**
     * Same toggle and tag gate as showOrderCommentDialog.
     */
    fun showOrderOptionsDialog() {
        if (!curtainFeatureToggle.isEnabled() &&
            fragmentManager.findFragmentByTag(ORDER_OPTIONS_TAG) == null
        ) {
            val dialog = OrderOptionsBottomSheet.newInstance()
            logger.debug("Show dialog", mapOf("dialog_tag" to ORDER_OPTIONS_TAG).toString())
            fragmentManager.beginTransaction().add(dialog, ORDER_OPTIONS_TAG).commit()
        }
    }

    fun showPaidCancellationDialog(args: PaidCancellationArgs) {
        if (fragmentManager.findFragmentByTag(PAID_CANCELLATION_TAG) == null) {
            val dialog = PaidCancellationBottomSheet.newInstance(args)
            logger.debug("Show dialog", mapOf("dialog_tag" to PAID_CANCELLATION_TAG).toString())
            fragmentManager.beginTransaction().add(dialog, PAID_CANCELLATION_TAG).commit()
        }
    }

    fun showPortersDialog(dialogHeight: Int?) {
        if (fragmentManager.findFragmentByTag(PORTERS_DIALOG_TAG) == null) {
            val dialog = PortersDialogFragment.newInstance(dialogHeight)
            logger.debug("Show dialog", mapOf("dialog_tag" to PORTERS_DIALOG_TAG).toString())
            fragmentManager.beginTransaction().add(dialog, PORTERS_DIALOG_TAG).commit()
        }
    }

    fun showPreparingOrderPaymentsDialog(args: PreparingOrderPaymentsDialogScreenArgs) {
        if (fragmentManager.findFragmentByTag(PREPARING_ORDER_PAYMENTS_TAG) == null) {
            val dialog = PreparingOrderPaymentsDialog.newInstance(args)
            logger.debug(
                "Show dialog",
                mapOf("dialog_tag" to PREPARING_ORDER_PAYMENTS_TAG).toString()
            )
            fragmentManager.beginTransaction().add(dialog, PREPARING_ORDER_PAYMENTS_TAG).commit()
        }
    }

    /**
     * The dialog comes from RatingDialogNavigator built from the args, then is added under the
     * rating tag like the others.
     */
    fun showRatingDialog(ratingArgs: RatingArgs) {
        if (fragmentManager.findFragmentByTag(RATING_DIALOG_TAG) == null) {
            val dialog = ratingScreenLauncher.createDialog(ratingArgs)
            logger.debug("Show dialog", mapOf("dialog_tag" to RATING_DIALOG_TAG).toString())
            fragmentManager.beginTransaction().add(dialog, RATING_DIALOG_TAG).commit()
        }
    }

    fun showRentTimeDialog() {
        if (fragmentManager.findFragmentByTag(RENT_TIME_DIALOG_TAG) == null) {
            val dialog = RentTimeFragment.newInstance()
            logger.debug("Show dialog", mapOf("dialog_tag" to RENT_TIME_DIALOG_TAG).toString())
            fragmentManager.beginTransaction().add(dialog, RENT_TIME_DIALOG_TAG).commit()
        }
    }

    fun showScheduleOrderDateDialog() {
        if (fragmentManager.findFragmentByTag(SCHEDULE_ORDER_DATE_DIALOG_TAG) == null) {
            val dialog = ScheduleDateFragment.newInstance()
            logger.debug("Show dialog", mapOf("dialog_tag" to SCHEDULE_ORDER_DATE_DIALOG_TAG).toString())
            fragmentManager.beginTransaction().add(dialog, SCHEDULE_ORDER_DATE_DIALOG_TAG).commit()
        }
    }

    fun showScheduledOrderInfoDialog(args: ScheduledOrderInfoArgs) {
        if (fragmentManager.findFragmentByTag(SCHEDULED_ORDER_INFO_TAG) == null) {
            val dialog = ScheduledOrderInfoFragment.newInstance(args)
            logger.debug("Show dialog", mapOf("dialog_tag" to SCHEDULED_ORDER_INFO_TAG).toString())
            fragmentManager.beginTransaction().add(dialog, SCHEDULED_ORDER_INFO_TAG).commit()
        }
    }

    fun showSelectPassengerDialog() {
        if (fragmentManager.findFragmentByTag(PASSENGER_SELECT_TAG) == null) {
            val dialog = PassengersFragment.newInstance()
            logger.debug("Show dialog", mapOf("dialog_tag" to PASSENGER_SELECT_TAG).toString())
            fragmentManager.beginTransaction().add(dialog, PASSENGER_SELECT_TAG).commit()
        }
    }

    /**
     * Does nothing when no TariffDetailsFragment sits in bs_fragment_tariff_details.
     */
    fun scrollTariffDetailsTo(advantageousTariffGroupId: Int?, needScrollToDiscounts: Boolean) {
        findTariffDetailsFragment()?.scrollTo(advantageousTariffGroupId, needScrollToDiscounts)
    }

    fun setFragmentManager(fragmentManager: FragmentManager) {
        this.fragmentManager = fragmentManager
    }

    /**
     * Looks up the views by id in the given layout; must precede showMainBottomSheet and
     * onApplyInsets. In this class HeightListener is added only from the curtain's dismiss
     * callback.
     */
    fun attachRootLayout(rootLayout: CoordinatorLayout) {
        this.rootLayout = rootLayout
        emergencyHelpBottomSheetContainer =
            rootLayout.findViewById(R.id.bs_emergency_help)
        bottomSheetContainers = listOf(
            emergencyHelpBottomSheetContainer
        )
        tariffDetailsContainer =
            rootLayout.findViewById(R.id.bs_fragment_tariff_details)

        viewMainCurtainNavBarBackground =
            rootLayout.findViewById(R.id.viewMainCurtainNavBarBackground)

        // Replaces any earlier onDismissListener; each dismiss adds a fresh HeightListener bound
        // to this manager.
        mainCurtainController.onDismissListener = {
            mainCurtainController.addListener(HeightListener(this))
        }

    }

    /**
     * Returns true when back is consumed. A blocking tariff details sheet takes priority and is
     * collapsed. Otherwise the first listed fragment that implements Checkable2, whose container
     * handles back and that is resumed and visible, decides through isEnabled; a false there ends
     * the search without checking later ids. Returns false when nothing matches.
     */
    fun handleBackPress(): Boolean {
        if (hasBlockingTariffDetails()) {
            collapseTariffDetails()
            return true
        }
        for (bottomSheetId in bottomSheetFragmentIds) {
            val eventFragment = fragmentManager.findFragmentById(bottomSheetId)
            if (eventFragment is Checkable2) {
                val isHandleBack =
                    findBottomSheetContainer(bottomSheetId)?.handlesBack() ?: false
                if (isHandleBack && eventFragment.isResumed && eventFragment.isVisible) {
                    return eventFragment.isEnabled
                }
            }
        }
        return false
    }

    /**
     * Nested, not inner, so it holds an explicit manager reference to reach its private state.
     */
    class HeightListener(
        private val manager: MainBottomSheetManager
    ) : SheetHeightListener {
        override fun onHeightChanged(height: Int) {
            // Stored even when not forwarded, so the delayed replay in onMapInteraction uses the
            // latest height.
            manager.pendingHeight = height
            if (!manager.marketplaceReturnPending) {
                manager.notifyMapBottomSheetHeight(height)
            }
        }
    }

    // Hides the marketplace curtain while the map is being moved and brings it back afterwards
    fun onMapInteraction(mapInteraction: CameraMoveState) {
        // Ignored unless the screen state is marketplace.
        if (!mainScreenStateController.state.isMarketplace()) return
        when (mapInteraction) {
            is CameraMoveState.MovingStarted, is CameraMoveState.MovingFinished -> {
                // Hides the curtain when a MovingStarted is by the user or any MovingFinished
                // arrives, only once per cycle and only while the marketplace curtain is up.
                // Setting both flags holds back heights while it is hidden.
                if ((mapInteraction !is CameraMoveState.MovingStarted || mapInteraction.isByUser()) &&
                    !awaitingMarketplaceReturn &&
                    mainCurtainController.curtainId == MAIN_MARKETPLACE_CURTAIN_TAG
                ) {
                    marketplaceReturnPending = true
                    awaitingMarketplaceReturn = true
                    mainCurtainController.hide()
                }
            }
            is CameraMoveState.MovingStopped, is CameraMoveState.Idle -> {
                // On stop or idle the hidden marketplace curtain is expanded, and the offset is
                // released only after the delay. E.g. heights 0 then 540 reported meanwhile: 540
                // is stored, and 300 ms after expand it is sent, clamped by
                // clampHeightToCollapsed.
                if (awaitingMarketplaceReturn &&
                    mainCurtainController.curtainId == MAIN_MARKETPLACE_CURTAIN_TAG
                ) {
                    awaitingMarketplaceReturn = false
                    mainCurtainController.expand()
                    if (marketplaceReturnPending) {
                        mainHandler.postDelayed({
                            marketplaceReturnPending = false
                            if (pendingHeight > 0) notifyMapBottomSheetHeight(pendingHeight)
                        }, ON_USER_MOVE_HANDLE_DELAY_ANIM_DURATION)
                    }
                }
            }
        }
    }

    /**
     * These dismiss helpers do nothing when no DialogFragment with that tag is attached.
     */
    fun dismissAcceleratorDialog() = dismissDialogByTag(ACCELERATOR_DIALOG_TAG)

    fun dismissRatingDialog() = dismissDialogByTag(RATING_DIALOG_TAG)

    fun dismissSelectPassengerDialog() = dismissDialogByTag(PASSENGER_SELECT_TAG)

    fun collapseTariffDetails() {
        findTariffDetailsFragment()?.collapse()
    }

    /**
     * False when no fragment with this tag is attached.
     */
    fun isOrderOptionsDialogVisible(): Boolean {
        return fragmentManager.findFragmentByTag(ORDER_OPTIONS_TAG)?.isVisible ?: false
    }

    fun hasBlockingTariffDetails(): Boolean {
        return findTariffDetailsFragment()?.isBlocking ?: false
    }

    private fun dismissDialogByTag(tag: String) {
        val fragment = fragmentManager.findFragmentByTag(tag)
        if (fragment is DialogFragment) {
            ExternalLinkOpener.dismissDialog(fragment)
        }
    }

    /**
     * In marketplace or tracking-order states, caps the height at the curtain's COLLAPSED height
     * when that is known and positive; otherwise passes it through. E.g. collapsed 600 and height
     * 900 gives 600, height 400 stays 400, and a null or 0 collapsed height leaves 900.
     */
    private fun clampHeightToCollapsed(bottomSheetHeight: Int): Int {
        if (
            mainScreenStateController.state.isMarketplace() ||
            mainScreenStateController.state.isTrackingOrder()
        ) {
            val halfExpandedScreenHeight =
                mainCurtainController.getCurtainState(OrdersState.COLLAPSED)
            return if (halfExpandedScreenHeight != null && halfExpandedScreenHeight > 0) {
                minOf(halfExpandedScreenHeight, bottomSheetHeight)
            } else {
                bottomSheetHeight
            }
        }
        return bottomSheetHeight
    }

    /**
     * Only the emergency help id has a container; any other id yields null, which handleBackPress
     * treats as not handling back.
     */
    private fun findBottomSheetContainer(fragmentId: Int): BottomSheetContainer? {
        return when (fragmentId) {
            R.id.bs_emergency_help -> emergencyHelpBottomSheetContainer
            else -> null
        }
    }

    /**
     * Null when the container is empty; the nullable cast expects any fragment there to be a
     * TariffDetailsFragment.
     */
    private fun findTariffDetailsFragment(): TariffDetailsFragment? {
        return fragmentManager.findFragmentById(R.id.bs_fragment_tariff_details) as TariffDetailsFragment?
    }

    /**
     * Sends nothing while tracking order is current, as updateTrackingOrderPeekHeight sets that
     * offset itself; otherwise sends the clamped height as a MAIN_BS offset.
     */
    private fun notifyMapBottomSheetHeight(height: Int) {
        if (currentBottomSheetContent == MainBottomSheetContent.TRACKING_ORDER) {
            return
        }
        mapOffsetProvider.changeMapOffset(
            MapOffset(
                height = clampHeightToCollapsed(height),
                type = MapOffsetType.MAIN_BS
            )
        )
    }

    /**
     * Sizes the nav-bar background to the IME bottom inset and lifts the tariff details container
     * by the same inset on top of its base margin. E.g. base 16 px plus inset 800 px gives
     * bottomMargin 816; a 0 inset leaves just the base.
     */
    fun onApplyInsets(insets: WindowInsetsCompat) {
        run {
            val curtainNavBarBackguroundLayoutParams =
                viewMainCurtainNavBarBackground.layoutParams
            curtainNavBarBackguroundLayoutParams.height = insets.getIme().bottom
            // Reassigning layoutParams makes the view request a new layout so the changed height
            // takes effect.
            viewMainCurtainNavBarBackground.layoutParams = curtainNavBarBackguroundLayoutParams
        }

        tariffDetailsContainer?.let {
            val layoutParams =
                it.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.bottomMargin =
                it.resources.getDimensionPixelSize(R.dimen.tariff_details_bs_bottom_margin) + insets.getIme().bottom
            it.layoutParams = layoutParams
        }
    }

    companion object {
        /**
         * Fragment tags serve both for the lookup and for the add, which keeps each dialog to one
         * attached instance.
         */
        private const val ACCELERATOR_DIALOG_TAG = "tag_accelerator_dialog"
        private const val AR_TRACKING = "tag_ar_tracking_dialog"
        private const val ENTRANCE_DIALOG_TAG = "tag_entrance_dialog"
        private const val ORDER_COMMENT_TAG = "tag_order_comment_dialog"
        private const val ORDER_OPTIONS_TAG = "tag_order_options_dialog"
        private const val PASSENGER_ADD_TAG = "tag_add_passenger_dialog"
        private const val PASSENGER_SELECT_TAG = "tag_select_passenger_dialog"
        private const val PAID_CANCELLATION_TAG = "tag_paid_cancellation_dialog"
        private const val PORTERS_DIALOG_TAG = "tag_porters_dialog"
        private const val PREPARING_ORDER_PAYMENTS_TAG = "tag_preparing_order_payments_dialog"
        private const val RATING_DIALOG_TAG = "tag_rating_dialog"
        private const val RENT_TIME_DIALOG_TAG = "tag_rent_time_dialog"
        private const val SCHEDULED_ORDER_INFO_TAG = "tag_scheduled_order_info_dialog"
        private const val SCHEDULE_ORDER_DATE_DIALOG_TAG = "tag_schedule_order_date_dialog"
        /**
         * Curtain tags passed to showContent; curtainId is compared against them to tell which
         * content is up.
         */
        private const val MAIN_SERVICE_NOT_AVAILABLE_CURTAIN_TAG = "tag_main_service_not_available"
        private const val MAIN_MARKETPLACE_CURTAIN_TAG = "tag_main_marketplace"
        private const val MAIN_ORDER_TARIFFS_CURTAIN_TAG = "tag_main_order_tariffs"
        private const val MAIN_TRACKING_ORDER_CURTAIN_TAG = "tag_main_tracking_order"
        /**
         * Milliseconds after re-expanding the marketplace curtain before held-back heights reach
         * the map offset.
         */
        private const val ON_USER_MOVE_HANDLE_DELAY_ANIM_DURATION = 300L
    }
}
