/*
 * Manages the main screen's bottom curtain and a set of dialog fragments, each keyed by its own
 * tag. setFragmentManager and bindRootLayout must run first, since the lateinit fields they fill
 * are read by nearly every other method. showMainBottomSheet swaps the curtain content for each
 * OrderOption. The dialog methods add a fragment only when none with their tag exists. Height
 * changes go from the curtain through SheetHeightListener into lastPeekHeight and, via
 * clampPeekHeight, into the map offset. User map drags in ORDER_ADDRESSES collapse and re-expand
 * the marketplace sheet, and marketplaceOpened and marketplaceSuspended pause and then resume
 * offset updates around that.
 */
package app.delivery

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import utils.DialogUtils
import app.core.resources.ResourceProvider
import app.core.view.setVisibleState
import app.ui.insets.getImeInsets
import app.featureflags2.isMarketplaceHorizontalOrientation
import app.camera.CameraMoveEvent
import app.entrance.EntranceBottomSheet
import app.feature.toggle.FeatureToggleStore
import app.loyalty.LoyaltyProgramProfileFragment2
import app.main.MainScreenState
import app.main.MainScreenStateController
import app.map.offset.MapOffset
import app.map.offset.MapOffsetProvider
import app.map.offset.OffsetType
import app.ordercomment2.OrderCommentDialog
import app.orderoptions.OrderOptionsBottomSheet as OrderOptionsDialog
import app.payments.solbedor.PreparingOrderPaymentsDialog
import app.renttime.ui.RentTimeFragment
import app.screen2.DeliveryOrderDialog
import app.garmeren.ScheduledOrderInfoFragment
import accelerator.price.AcceleratorFragment
import teldezo.ArTrackingFragment
import logging.Logger
import com.zennomex.R
import com.zennomex.core.ui.curtain.ModalCurtainArguments
import com.zennomex.core.util.ui.BottomSheetContainer
import com.zennomex.feature.rating.presentation.mvvm.rating.RatingArgs
import com.zennomex.presentation.main.mainfragment.marketplace.v2.MarketPlaceFragment
import com.zennomex.presentation.main.mainfragment.ordertariffs.view.OrderTariffsFragment
import com.zennomex.presentation.main.mainfragment.veltedor.PaidCancellationArgs
import com.zennomex.presentation.main.mainfragment.preperingorderpayments.PreparingOrderPaymentsDialogScreenArgs
import com.zennomex.presentation.main.mainfragment.garmeren.ScheduledOrderInfoArgs
import com.zennomex.presentation.main.mainfragment.trackingorder.view.TrackingOrderFragment
import com.zennomex.presentation.tariffdetails.view.TariffDetailsFragment
import curtain.CurtainController
import curtain.CurtainManager
import core.BottomSheetCallback
import core.BottomSheetState
import curtaintoggle.CurtainFeatureToggle
import logging.Logger2 as DebugLogger
import relay.StateRelay
import io.reactivex.Observable
import passenger.add.dialog.AddPassengerBottomSheet
import veltedor.PaidCancellationFragment
import minonia.PassengersFragment
import porters.PortersBottomSheetFragment
import curtain.BaseBottomSheetFragment as BottomSheetFragment
import rating.launch.RatingFragmentLauncher
import schedule.ScheduleOrderDateFragment
import serviceunavailable.ServiceNotAvailableFragment
import tgf.core.options.domain.entity.passenger.PassengerData
import ui.dimens.Dimens.dpToPx
import ui.sheet.BottomSheetState as CurtainMode
import ui.sheet.NavigationMode
import ui.sheet.SheetHeight
import kotlin.math.min

class MainBottomSheetController(
    private val mapOffsetProvider: MapOffsetProvider,
    private val logger: Logger,
    private val ratingScreenLauncher: RatingFragmentLauncher,
    private val curtainFeatureToggle: CurtainFeatureToggle,
    private val mainScreenStateController: MainScreenStateController,
    private val resourceUtils: ResourceProvider,
    private val mainCurtainController: CurtainController,
    private val modalCurtainController: CurtainManager,
    private val featureToggle: FeatureToggleStore
) {

    /**
     * Read by every show, dismiss and find method, so setFragmentManager must be called before any
     * of them, or Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var fragmentManager: FragmentManager
    private var coordinatorLayout: CoordinatorLayout? = null

    /**
     * Assigned in bindRootLayout and read through findBottomSheetContainer during back handling,
     * so bindRootLayout must run before handleBackPressed reaches the emergency-help id.
     */
    private lateinit var emergencyHelpBottomSheetContainer: BottomSheetContainer
    private var bottomSheetContainers: List<BottomSheetContainer>? = null
    private var tariffDetailsView: View? = null
    /**
     * True while a user map drag has collapsed the marketplace sheet and it is waiting to be
     * re-expanded on Stopped or Reset. Cleared whenever another OrderOption is shown.
     */
    private var marketplaceOpened = false
    private lateinit var viewMainCurtainNavBarBackground: View

    /**
     * While true, SheetHeightListener still records heights but does not move the map. It is
     * cleared 300 ms after the marketplace sheet is re-expanded.
     */
    private var marketplaceSuspended = false
    /**
     * Latest height reported by the curtain, or 0 before the first callback. The delayed resume in
     * onMapInteraction skips dispatching while it is still 0.
     */
    private var lastPeekHeight = 0

    /**
     * handleBackPressed checks these ids in set order. Only bs_emergency_help maps to a container
     * in findBottomSheetContainer, so the other two always count as not moving.
     */
    private val bottomSheetFragmentIds = setOf(
        R.id.bs_fragment_ppl_picker,
        R.id.bs_fragment_fastest,
        R.id.bs_emergency_help
    )

    /**
     * Both relays are seeded with false. observeSheetVisible and observeSheetDragging expose them
     * with consecutive duplicates filtered out.
     */
    private val sheetVisibleRelay = StateRelay.create(false)
    private val sheetDraggingRelay = StateRelay.create(false)
    /**
     * Bound to the main looper, so the delayed offset resume posted from onMapInteraction runs on
     * the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private val visibleRect = Rect()

    /**
     * Last option passed to showMainBottomSheet. The draggable listener reads it when the listener
     * runs, not when it was registered, so it sees the newest screen.
     */
    private var currentMainScreen = OrderOption.NO

    /**
     * The tracking-order sheet gets its map offset from setTrackingOrderPeekHeight, so generic
     * height callbacks are dropped while it is shown.
     */
    private fun dispatchMapOffset(height: Int) {
        if (currentMainScreen == OrderOption.TRACKING_ORDER) return
        mapOffsetProvider.updateMapOffset(MapOffset(clampPeekHeight(height), OffsetType.MAIN_BS))
    }

    /**
     * In ORDER_ADDRESSES or any state after the order is placed, the offset is capped at the
     * collapsed height. For example, collapsed 400 with sheet 900 gives 400, and sheet 300 gives
     * 300. A null or non-positive collapsed height, or any other state, returns the input
     * unchanged.
     */
    private fun clampPeekHeight(bottomSheetHeight: Int): Int {
        if (mainScreenStateController.currentState == MainScreenState.ORDER_ADDRESSES ||
            mainScreenStateController.currentState.isAfterOrderPlaced
        ) {
            val peekHeight = mainCurtainController.getHeightForState(BottomSheetState.COLLAPSED)
            if (peekHeight != null && peekHeight > 0) {
                return min(peekHeight, bottomSheetHeight)
            }
        }
        return bottomSheetHeight
    }

    private fun findBottomSheetContainer(fragmentId: Int): BottomSheetContainer? {
        return when (fragmentId) {
            R.id.bs_emergency_help -> emergencyHelpBottomSheetContainer
            else -> null
        }
    }

    /**
     * The nullable cast gives null when no fragment holds the id, but throws ClassCastException if
     * a fragment of another type holds it.
     */
    private fun findTariffDetailsFragment(): TariffDetailsFragment? {
        return fragmentManager.findFragmentById(R.id.bs_fragment_tariff_details) as TariffDetailsFragment?
    }

    /**
     * A missing fragment, or one that is not a DialogFragment, is silently ignored.
     */
    private fun dismissDialogByTag(tag: String) {
        val fragment = fragmentManager.findFragmentByTag(tag)
        if (fragment is DialogFragment) {
            DialogUtils.dismissFragmentDialog(fragment)
        }
    }

    /**
     * Opened as a double-anchor modal curtain under a fixed curtain id.
     */
    fun showLoyaltyProgramProfile() {
        modalCurtainController.showModalCurtain(
            LoyaltyProgramProfileFragment2.newInstance(),
            curtainType = SheetHeight.DOUBLE_ANCHOR,
            arguments = ModalCurtainArguments(false),
            curtainId = "loyaltyProgramProfile"
        )
    }

    /**
     * Acts only when the tracking-order content is current and is otherwise ignored. The fixed
     * peek mode is set inside the addListener block. The map offset is updated straight away with
     * the raw value, bypassing clampPeekHeight and the tracking guard in dispatchMapOffset.
     */
    fun setTrackingOrderPeekHeight(peekHeight: Int) {
        DebugLogger.log("setTrackingOrderBottomSheetPeekHeight $peekHeight")
        if (mainCurtainController.getCurrentCurtainId() == ID_TRACKING_ORDER) {
            mainCurtainController.addListener {
                mainCurtainController.setFragmentMode(ID_TRACKING_ORDER, CurtainMode.FixedPeekState(peekHeight))
            }
            mapOffsetProvider.updateMapOffset(MapOffset(peekHeight, OffsetType.MAIN_BS))
        }
    }


    /**
     * The tag lookup is the only guard against a second instance. The other tag-guarded show
     * methods below repeat this pattern: check the tag, log, then add the dialog in its own
     * transaction.
     */
    fun showAcceleratorDialog() {
        if (fragmentManager.findFragmentByTag(TAG_ACCELERATOR_DIALOG) === null) {
            val dialog = AcceleratorFragment.newInstance()
            logger.debug(
                "Show dialog",
                mapOf("dialog_tag" to TAG_ACCELERATOR_DIALOG).toString()
            )
            fragmentManager
                .beginTransaction()
                .add(dialog, TAG_ACCELERATOR_DIALOG)
                .commit()
        }
    }


    /**
     * The passenger, height and result tag are forwarded to the factory as given, including nulls.
     */
    fun showAddPassengerDialog(
        passenger: PassengerData?,
        dialogHeight: Int? = null,
        resultTag: String? = null
    ) {
        if (fragmentManager.findFragmentByTag(TAG_ADD_PASSENGER_DIALOG) === null) {
            val dialog =
                AddPassengerBottomSheet.newInstance(passenger, dialogHeight, resultTag)
            logger.debug(
                "Show dialog",
                mapOf("dialog_tag" to TAG_ADD_PASSENGER_DIALOG).toString()
            )
            fragmentManager
                .beginTransaction()
                .add(dialog, TAG_ADD_PASSENGER_DIALOG)
                .commit()
        }
    }


    /**
     * Unlike the tag-guarded methods, this has no existence check, so each call shows a new
     * instance through DialogFragment.show.
     */
    fun showArTrackingDialog() {
        val fragmentDialog = ArTrackingFragment.newInstance()
        fragmentDialog.show(fragmentManager, TAG_AR_TRACKING_DIALOG)
    }

    /**
     * Every open dialog is dismissed first, so the delivery order dialog replaces whatever was on
     * screen.
     */
    fun showFragmentDialog() {
        DialogUtils.dismissAll(fragmentManager)
        DeliveryOrderDialog().show(fragmentManager, TAG_DELIVERY_ORDER_DIALOG)
    }


    fun showEntranceDialog() {
        if (fragmentManager.findFragmentByTag(TAG_ENTRANCE_DIALOG) === null) {
            val dialog = EntranceBottomSheet.create()
            logger.debug(
                "Show dialog",
                mapOf("dialog_tag" to TAG_ENTRANCE_DIALOG).toString()
            )
            fragmentManager
                .beginTransaction()
                .add(dialog, TAG_ENTRANCE_DIALOG)
                .commit()
        }
    }

    /**
     * Replaces the main curtain content for the given option and sets dragging and the nav-bar
     * background to match.
     */
    @Suppress("LongMethod")
    fun showMainBottomSheet(what: OrderOption) {
        DebugLogger.log("showCynoNiaFragment $what")
        currentMainScreen = what

        // Leaving the marketplace resets both flags. Otherwise a leftover marketplaceSuspended
        // would keep SheetHeightListener from ever moving the map for the new sheet.
        if (what != OrderOption.MARKETPLACE) {
            marketplaceOpened = false
            marketplaceSuspended = false
        }

        // Read once, so the draggable listener and the MARKETPLACE branch use the same value for
        // this call.
        val isMarketplaceHorizontalOrientation = featureToggle.isMarketplaceHorizontalOrientation

        // The sheet is draggable only on tracking, or on marketplace in vertical mode. For
        // example, TRACKING_ORDER gives true, horizontal MARKETPLACE gives false and TARIFFS gives
        // false.
        mainCurtainController.addListener {
            (currentMainScreen == OrderOption.TRACKING_ORDER ||
                    (currentMainScreen == OrderOption.MARKETPLACE && !isMarketplaceHorizontalOrientation)).let {
                mainCurtainController.setDraggable(it)
            }
        }

        viewMainCurtainNavBarBackground.setVisibleState(what == OrderOption.TRACKING_ORDER)
        when (what) {
            // Tariffs and service-not-available use auto height and are expanded at once.
            OrderOption.TARIFFS -> {
                mainCurtainController.showContentFragment(
                    contentFragment = OrderTariffsFragment(),
                    transitionType = NavigationMode.REPLACE,
                    fragmentTag = ID_ORDER_TARIFFS,
                    peekHeightMode = CurtainMode.AutoHeightState()
                )
                mainCurtainController.expand()
            }

            // In horizontal mode the marketplace gets auto height and is expanded. Otherwise no
            // peek mode is passed and the curtain is left in its current state.
            OrderOption.MARKETPLACE -> {
                mainCurtainController.showContentFragment(
                    contentFragment = MarketPlaceFragment(),
                    transitionType = NavigationMode.REPLACE,
                    fragmentTag = ID_MARKETPLACE,
                    peekHeightMode = if (isMarketplaceHorizontalOrientation) CurtainMode.AutoHeightState() else null
                )
                if (isMarketplaceHorizontalOrientation) {
                    mainCurtainController.expand()
                }
            }

            OrderOption.SERVICE_NOT_AVAILABLE -> {
                mainCurtainController.showContentFragment(
                    contentFragment = ServiceNotAvailableFragment(),
                    transitionType = NavigationMode.REPLACE,
                    fragmentTag = ID_SERVICE_NOT_AVAILABLE,
                    peekHeightMode = CurtainMode.AutoHeightState()
                )
                mainCurtainController.expand()
            }

            // Tracking starts with a fixed 200 dp peek and is not expanded.
            // setTrackingOrderPeekHeight can later replace this peek.
            OrderOption.TRACKING_ORDER -> {
                mainCurtainController.showContentFragment(
                    contentFragment = TrackingOrderFragment(),
                    transitionType = NavigationMode.REPLACE,
                    fragmentTag = ID_TRACKING_ORDER,
                    peekHeightMode = CurtainMode.FixedPeekState(dpToPx(200))
                )
            }

            // With NO, currentMainScreen is NO and the curtain is dismissed, so dispatchMapOffset
            // stops ignoring heights.
            OrderOption.NO -> {
                mainCurtainController.dismiss()
            }
        }
    }

    fun expandMainBottomSheet() = mainCurtainController.expand()

    /** The order addresses screen's sheet, as the main screen shows it for ORDER_ADDRESSES. */
    fun showOrderAddresses() = showMainBottomSheet(OrderOption.MARKETPLACE)

    /**
     * When the curtain feature toggle is on, this does nothing at all. Otherwise it follows the
     * usual tag-guarded add.
     */
    fun showOrderCommentDialog(comment: String?, dialogHeight: Int?) {
        if (!curtainFeatureToggle.isEnabled) {
            if (fragmentManager.findFragmentByTag(TAG_ORDER_COMMENT_DIALOG) === null) {
                val dialog = OrderCommentDialog.newInstance(comment, dialogHeight)
                logger.debug(
                    "Show dialog",
                    mapOf("dialog_tag" to TAG_ORDER_COMMENT_DIALOG).toString()
                )
                fragmentManager
                    .beginTransaction()
                    .add(dialog, TAG_ORDER_COMMENT_DIALOG)
                    .commit()
            }
        }
    }

    /**
     * Gated by the curtain toggle just like the order comment dialog.
     */
    fun showOrderOptionsDialog() {
        if (!curtainFeatureToggle.isEnabled) {
            if (fragmentManager.findFragmentByTag(TAG_ORDER_OPTIONS_DIALOG) === null) {
                val dialog = OrderOptionsDialog.create()
                logger.debug(
                    "Show dialog",
                    mapOf("dialog_tag" to TAG_ORDER_OPTIONS_DIALOG).toString()
                )
                fragmentManager
                    .beginTransaction()
                    .add(dialog, TAG_ORDER_OPTIONS_DIALOG)
                    .commit()
            }
        }
    }

    /**
     * The cancellation args go straight to the fragment factory, and the dialog is shown only if
     * its tag is absent.
     */
    fun showPaidCancellationDialog(args: PaidCancellationArgs) {
        if (fragmentManager.findFragmentByTag(TAG_PAID_CANCELLATION_DIALOG) === null) {
            val dialog = PaidCancellationFragment.create(args)
            logger.debug(
                "Show dialog",
                mapOf("dialog_tag" to TAG_PAID_CANCELLATION_DIALOG).toString()
            )
            fragmentManager
                .beginTransaction()
                .add(dialog, TAG_PAID_CANCELLATION_DIALOG)
                .commit()
        }
    }

    /**
     * A null height is passed through to the porters sheet unchanged.
     */
    fun showPortersDialog(dialogHeight: Int?) {
        if (fragmentManager.findFragmentByTag(TAG_PORTERS_DIALOG) === null) {
            val dialog =
                PortersBottomSheetFragment.newInstance(dialogHeight)
            logger.debug(
                "Show dialog",
                mapOf("dialog_tag" to TAG_PORTERS_DIALOG).toString()
            )
            fragmentManager
                .beginTransaction()
                .add(dialog, TAG_PORTERS_DIALOG)
                .commit()
        }
    }

    /**
     * Shown at most once at a time, keyed by its tag.
     */
    fun showPreparingOrderPaymentsDialog(args: PreparingOrderPaymentsDialogScreenArgs) {
        if (fragmentManager.findFragmentByTag(TAG_PREPARING_ORDER_PAYMENTS_DIALOG) === null) {
            val dialog =
                PreparingOrderPaymentsDialog.newInstance(args)
            logger.debug(
                "Show dialog",
                mapOf("dialog_tag" to TAG_PREPARING_ORDER_PAYMENTS_DIALOG).toString()
            )
            fragmentManager
                .beginTransaction()
                .add(dialog, TAG_PREPARING_ORDER_PAYMENTS_DIALOG)
                .commit()
        }
    }

    /**
     * The dialog instance comes from ratingScreenLauncher rather than from a static factory. The
     * tag check still prevents duplicates.
     */
    fun showRatingDialog(ratingArgs: RatingArgs) {
        if (fragmentManager.findFragmentByTag(TAG_RATING_DIALOG) === null) {
            val dialog = ratingScreenLauncher.createDialog(ratingArgs)
            logger.debug(
                "Show dialog",
                mapOf("dialog_tag" to TAG_RATING_DIALOG).toString()
            )
            fragmentManager
                .beginTransaction()
                .add(dialog, TAG_RATING_DIALOG)
                .commit()
        }
    }

    /**
     * Follows the same tag-guarded add as the other dialogs.
     */
    fun showRentTimeDialog() {
        if (fragmentManager.findFragmentByTag(TAG_RENT_TIME_DIALOG) === null) {
            val dialog = RentTimeFragment.newInstance()
            logger.debug(
                "Show dialog",
                mapOf("dialog_tag" to TAG_RENT_TIME_DIALOG).toString()
            )
            fragmentManager
                .beginTransaction()
                .add(dialog, TAG_RENT_TIME_DIALOG)
                .commit()
        }
    }

    /**
     * Skipped if a dialog with its tag is already attached.
     */
    fun showScheduleOrderDateDialog() {
        if (fragmentManager.findFragmentByTag(TAG_SCHEDULE_ORDER_DATE_DIALOG) === null) {
            val dialog = ScheduleOrderDateFragment.create()
            logger.debug(
                "Show dialog",
                mapOf("dialog_tag" to TAG_SCHEDULE_ORDER_DATE_DIALOG).toString()
            )
            fragmentManager
                .beginTransaction()
                .add(dialog, TAG_SCHEDULE_ORDER_DATE_DIALOG)
                .commit()
        }
    }

    /**
     * Creates the dialog from the given args only when none with its tag is present.
     */
    fun showScheduledOrderInfoDialog(args: ScheduledOrderInfoArgs) {
        if (fragmentManager.findFragmentByTag(TAG_SCHEDULED_ORDER_INFO_DIALOG) === null) {
            val dialog = ScheduledOrderInfoFragment.newInstance(args)
            logger.debug(
                "Show dialog",
                mapOf("dialog_tag" to TAG_SCHEDULED_ORDER_INFO_DIALOG).toString()
            )
            fragmentManager
                .beginTransaction()
                .add(dialog, TAG_SCHEDULED_ORDER_INFO_DIALOG)
                .commit()
        }
    }

    /**
     * dismissSelectPassengerDialog closes the dialog added here, using the same tag.
     */
    fun showSelectPassengerDialog() {
        if (fragmentManager.findFragmentByTag(TAG_SELECT_PASSENGER_DIALOG) === null) {
            val dialog = PassengersFragment.create()
            logger.debug(
                "Show dialog",
                mapOf("dialog_tag" to TAG_SELECT_PASSENGER_DIALOG).toString()
            )
            fragmentManager
                .beginTransaction()
                .add(dialog, TAG_SELECT_PASSENGER_DIALOG)
                .commit()
        }
    }

    /**
     * Does nothing when no tariff details fragment is attached.
     */
    fun openTariffGroup(advantageousTariffGroupId: Int?, needScrollToDiscounts: Boolean) {
        findTariffDetailsFragment()?.selectTariffGroup(
            advantageousTariffGroupId,
            needScrollToDiscounts
        )
    }


    fun setFragmentManager(fragmentManager: FragmentManager) {
        this.fragmentManager = fragmentManager
    }

    /**
     * Looks up the curtain-related views by id. viewMainCurtainNavBarBackground must be bound
     * before showMainBottomSheet or applyWindowInsets touches it.
     */
    fun bindRootLayout(rootLayout: CoordinatorLayout) {
        coordinatorLayout = rootLayout

        emergencyHelpBottomSheetContainer = rootLayout.findViewById(R.id.bs_emergency_help)
        bottomSheetContainers = listOf(emergencyHelpBottomSheetContainer)
        tariffDetailsView = rootLayout.findViewById(R.id.bs_fragment_tariff_details)
        viewMainCurtainNavBarBackground = rootLayout.findViewById(R.id.viewMainCurtainNavBarBackground)

        // Height tracking is attached through the curtain's addListener block. From then on every
        // height change feeds lastPeekHeight and the map offset.
        mainCurtainController.addListener {
            mainCurtainController.addStateListener(SheetHeightListener(this))
        }
    }

    /**
     * Open tariff details always take the press first and consume it. Otherwise each listed id is
     * tried in order: a BottomSheetFragment that is resumed, visible and in a moving container
     * decides the result through its own onBackPressed. If none qualifies, it returns false so the
     * caller handles the press.
     */
    fun handleBackPressed(): Boolean {
        if (hasBlockingTariffDetails()) {
            collapseTariffDetails()
            return true
        }
        for (entry in bottomSheetFragmentIds) {
            val fragment = fragmentManager.findFragmentById(entry)
            if (fragment is BottomSheetFragment) {
                val isMoving = findBottomSheetContainer(entry)?.isMoving ?: false
                if (isMoving && fragment.isResumed && fragment.isVisible) {
                    return fragment.onBackPressed()
                }
            }
        }
        return false
    }


    /**
     * Reacts only while the main screen is in ORDER_ADDRESSES, and only when the marketplace
     * content is current.
     */
    fun onMapInteraction(mapInteraction: CameraMoveEvent) {
        if (mainScreenStateController.currentState == MainScreenState.ORDER_ADDRESSES) {
            when (mapInteraction) {
                is CameraMoveEvent.Idle,
                is CameraMoveEvent.MovingStarted -> {
                    // Camera moves not started by the user are ignored, so programmatic camera
                    // moves do not collapse the sheet. Idle passes through.
                    if (mapInteraction is CameraMoveEvent.MovingStarted && !mapInteraction.byUser) {
                        return
                    }
                    // The first user move collapses the marketplace once. marketplaceOpened blocks
                    // repeat collapses, and marketplaceSuspended stops offset updates while
                    // collapsed.
                    if (!marketplaceOpened && mainCurtainController.getCurrentCurtainId() == ID_MARKETPLACE) {
                        marketplaceSuspended = true
                        marketplaceOpened = true
                        mainCurtainController.collapse()
                    }
                }

                is CameraMoveEvent.Reset,
                is CameraMoveEvent.Stopped -> {
                    // On stop or reset the sheet is expanded again. Offsets resume only after the
                    // delay, so the collapse animation does not push the map.
                    if (marketplaceOpened && mainCurtainController.getCurrentCurtainId() == ID_MARKETPLACE) {
                        marketplaceOpened = false
                        mainCurtainController.expand()
                        if (marketplaceSuspended) {
                            // After 300 ms the latest recorded height is sent to the map. For
                            // example, lastPeekHeight 520 becomes dispatchMapOffset(520), then
                            // goes through clampPeekHeight. The posted runnable is not cancelled
                            // if the screen changes meanwhile.
                            mainHandler.postDelayed({
                                marketplaceSuspended = false
                                val peekHeight = lastPeekHeight
                                if (peekHeight > 0) {
                                    dispatchMapOffset(peekHeight)
                                }
                            }, 300)
                        }
                    }
                }

                else -> {}
            }
        }
    }

    fun dismissAcceleratorDialog() {
        dismissDialogByTag(TAG_ACCELERATOR_DIALOG)
    }

    fun dismissRatingDialog() {
        dismissDialogByTag(TAG_RATING_DIALOG)
    }

    fun dismissSelectPassengerDialog() {
        dismissDialogByTag(TAG_SELECT_PASSENGER_DIALOG)
    }

    fun collapseTariffDetails() {
        findTariffDetailsFragment()?.collapseDetails()
    }

    /**
     * True only when a fragment with that tag exists and is visible.
     */
    fun isOrderOptionsDialogVisible(): Boolean {
        val fragment = fragmentManager.findFragmentByTag(TAG_ORDER_OPTIONS_DIALOG)
        return fragment?.isVisible == true
    }

    /**
     * False when no tariff details fragment is attached.
     */
    fun hasBlockingTariffDetails(): Boolean {
        return findTariffDetailsFragment()?.isBottomSheetVisible() == true
    }

    fun observeSheetDragging(): Observable<Boolean> = sheetDraggingRelay.observe().distinctUntilChanged()

    fun observeSheetVisible(): Observable<Boolean> = sheetVisibleRelay.observe().distinctUntilChanged()

    /**
     * The background height is set to the IME bottom inset. The tariff bottom margin is the
     * dimension plus the same inset, for example 16 + 300 = 316 px. The margin is rebuilt from the
     * dimension each time, so repeated calls do not add up.
     */
    fun applyWindowInsets(insets: WindowInsetsCompat) {
        viewMainCurtainNavBarBackground.updateLayoutParams<ViewGroup.LayoutParams> {
            height = insets.getImeInsets().bottom
        }

        tariffDetailsView?.let { tariffDetailsView ->
            tariffDetailsView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                bottomMargin = tariffDetailsView.resources.getDimensionPixelSize(R.dimen.tariff_details_bs_bottom_margin) +
                        insets.getImeInsets().bottom
            }
        }
    }

    // Remembers the latest sheet height and moves the map unless the marketplace sheet is temporarily collapsed
    private class SheetHeightListener(
        private val controller: MainBottomSheetController
    ) : BottomSheetCallback {
        /**
         * The height is stored even while suspended, so the delayed resume in onMapInteraction can
         * replay the latest value.
         */
        override fun onHeightChanged(height: Int) {
            controller.lastPeekHeight = height
            if (!controller.marketplaceSuspended) {
                controller.dispatchMapOffset(height)
            }
        }
    }

    /**
     * ID_ values are curtain fragment tags compared with getCurrentCurtainId. TAG_ values are
     * FragmentManager tags used for the duplicate checks and dismissals.
     */
    companion object {
        private const val ID_TRACKING_ORDER = "tag_main_tracking_order"
        private const val ID_MARKETPLACE = "tag_main_marketplace"
        private const val ID_ORDER_TARIFFS = "tag_main_order_tariffs"
        private const val ID_SERVICE_NOT_AVAILABLE = "tag_main_service_not_available"
        private const val TAG_ORDER_OPTIONS_DIALOG = "tag_order_options_dialog"
        private const val TAG_DELIVERY_ORDER_DIALOG = "tag_delivery_order_dialog"
        private const val TAG_RENT_TIME_DIALOG = "tag_rent_time_dialog"
        private const val TAG_ACCELERATOR_DIALOG = "tag_accelerator_dialog"
        private const val TAG_PREPARING_ORDER_PAYMENTS_DIALOG = "tag_preparing_order_payments_dialog"
        private const val TAG_RATING_DIALOG = "tag_rating_dialog"
        private const val TAG_SCHEDULED_ORDER_INFO_DIALOG = "tag_scheduled_order_info_dialog"
        private const val TAG_PAID_CANCELLATION_DIALOG = "tag_paid_cancellation_dialog"
        private const val TAG_SELECT_PASSENGER_DIALOG = "tag_select_passenger_dialog"
        private const val TAG_ORDER_COMMENT_DIALOG = "tag_order_comment_dialog"
        private const val TAG_ADD_PASSENGER_DIALOG = "tag_add_passenger_dialog"
        private const val TAG_SCHEDULE_ORDER_DATE_DIALOG = "tag_schedule_order_date_dialog"
        private const val TAG_AR_TRACKING_DIALOG = "tag_ar_tracking_dialog"
        private const val TAG_ENTRANCE_DIALOG = "tag_entrance_dialog"
        private const val TAG_PORTERS_DIALOG = "tag_porters_dialog"
    }
}
