/*
 * Runs the main order screen. It turns the order repository's flows, region availability, account
 * balances and city settings into the state held by mainScreenStateController, and turns that
 * state into a bottom sheet option. attachView(view, savedState) starts every subscription in the
 * presenter's own scope or as an Rx disposable, and detachView tears down what it registered.
 * Cancelling takes two calls in order: prepareCancelOrder fetches cancel info and stores
 * cancellingOrderId, then cancelOrder, reached from onBackPressed, hideMap, resetOrderState or
 * showEmergencyDialog, carries it out. Acceleration offers arrive as pushes or startup actions and
 * are kept in fields until a confirm callback pays them.
 */
package com.zennomex.presentation.main.mainfragment.root

import app.order.navigation.AccelerationOfferArgs
import app.order.navigation.DriverAccelerationOfferArgs
import activeorders.ActiveOrdersRepository
import activeorders.CancellationRepository
import address3.AddressUtils.firstDropOff
import address3.AddressUtils.hasDropOffs
import app.addresspicker4.AddressPickerEvents
import app.places.OriginType as AddressSource2
import app.analytics.AppEventTracker
import android.os.Bundle
import text.format.ApiErrorMessages
import app.helpers.DeviceHelper
import app.delivery.MainBottomSheetController
import app.delivery.OrderOption
import app.camera.CameraMoveEvent
import app.camera.CameraMoveEventSource
import app.order.result.PriceOrderType
import app.configuration.CitySettingsInteractor
import app.client2.ProfileSettings
import com.zennomex.R
import com.zennomex.analytics.common.maincontrol.MenuWayToOpen
import com.zennomex.feature.address.picker.api.domain.entity.AddressPickerResult
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressSourceInfo
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import com.zennomex.feature.order.deeplink.domain.entity.DeeplinkHandlingResult
import com.zennomex.feature.rating.domain.entity.OrderFinishedData
import com.zennomex.presentation.entity.MainStartupAction
import com.zennomex.presentation.main.mainfragment.veltedor.PaidCancellationArgs
import com.zennomex.presentation.ordercanceled.OrderCanceledArgs
import com.evernote.android.state.State
import curtaintoggle.CurtainFeatureToggle
import app.deeplink.DeeplinkHandler
import finishedsource.toOpenMethod
import app.bratenor.DriverSearchProgressBarController
import app.inappupdate.model.UpdateCallbacks
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.main.controller.MainControlsVisibilityController
import app.main.MainScreenAction
import app.main.MainScreenState
import app.main.MainScreenStateController
import app.main.MainScreenView
import mainmenu2.MenuController
import app.messages2.IncomingMessageHandler
import app.messages2.MessagingProcessor
import app.core.mvp.BasePresenter
import app.inappnotification.factory.AppNotificationFactory
import notificationfilter.shouldDismissOnBack
import app.order.domain.OrderRepository
import app.order.interactor.OrderAccelerationInteractor
import order.changes.OrderField
import order.changes.OrderStage
import app.orderfinished.OrderFinishedDataFactory
import app.order.main.OrderScreenPresenter
import app.order.main.OrderScreenView
import app.order.state.OrderStateSnapshot
import app.order.status.OrderTextFormatter
import app.permissions.PermissionsManager
import app.family.PersonalAccountInteractor
import app.order.preparing.BusinessCardZalogGate
import app.order.preparing.PreparingOrderPresenter
import preparing.PreparingOrderWithChanges
import app.settings.AppPreferences
import app.core.price.PriceFormatter
import app.order.message.DriverAssignedPush
import app.order.message.NotificationBase
import app.order.message.OrderCreatedPush
import regions.RegionsInteractor
import app.core.resources.ResourceProvider
import app.fendenix.RestrictedZoneState
import app.context.OrderStatusPresenter
import app.availability.Availability
import tariffs2.TariffsInteractor
import tgf.core.addresses.entity.AddressEntity
import tgf.core.addresses.entity.AddressKind
import tgf.core.constants.OrderStatus
import tgf.core.constants.PaymentType
import tgf.core.constants.TaximeterType
import tgf.core.order.domain.entity.TGFOrder
import tgf.core.payment.domain.entity.PersonalAccountBalancesEntity
import tgf.feature.inappnotification.AppNotificationController
import timber.log.Timber
import app.order.source.UpdateSource

/**
 * Serves the order view as OrderScreenPresenter and receives pushes as IncomingMessageHandler. It
 * is registered with messagingProcessor only from attachView(view, savedState) until detachView,
 * so onMessage is called only in that window.
 */
internal class MainPresenterImpl(
    private val globalMainPresenter: MainScreenView,
    private val mainScreenStateController: MainScreenStateController,
    private val menuViewController: MenuController,
    private val mainControlsVisibilityController: MainControlsVisibilityController,
    private val orderInteractor: OrderRepository,
    private val preparingOrderInteractor: PreparingOrderPresenter,
    private val activeOrdersInteractor: ActiveOrdersRepository,
    private val cancelOrderInteractor: CancellationRepository,
    private val tariffsInteractor: TariffsInteractor,
    private val searchAddressInteractor: AddressPickerEvents,
    private val bottomSheetController: MainBottomSheetController,
    private val driverSearchProgressBarController: DriverSearchProgressBarController,
    private val appNotificationController: AppNotificationController,
    private val appNotificationBuilder: AppNotificationFactory,
    private val resourceUtils: ResourceProvider,
    private val appUtils: DeviceHelper,
    private val appPrefs: AppPreferences,
    private val priceFormat: PriceFormatter,
    private val curtainFeatureToggle: CurtainFeatureToggle,
    private val asyncRouter: OrderStatusPresenter,
    private val regionsInteractor: RegionsInteractor,
    private val orderFinishedDataFactory: OrderFinishedDataFactory,
    private val personalAccountInteractor: PersonalAccountInteractor,
    private val inAppUpdateInteractor: UpdateCallbacks,
    private val orderDeeplinkInteractor: DeeplinkHandler,
    private val clientInteractor: ProfileSettings,
    private val permissionsProvider: PermissionsManager,
    private val citySettingsInteractor: CitySettingsInteractor,
    private val createOrderInteractor: BusinessCardZalogGate,
    private val orderAccelerationInteractor: OrderAccelerationInteractor,
    private val apiErrorUtils: ApiErrorMessages,
    private val messagingProcessor: MessagingProcessor,
    private val mapInteractionController: CameraMoveEventSource,
    private val analytics: AppEventTracker
) : BasePresenter<OrderScreenView>(), OrderScreenPresenter, IncomingMessageHandler {

    // This field is only ever set to false, here and in detachView. So the !isFirstAttach checks
    // in onOrderAddressesChanged are always true, and every address event copies both the pick-up
    // and the drop-offs.
    private var isFirstAttach = false

    // This is the last order seen by onTrackingOrderChanged. It is cleared on the PREPARING stage
    // and on every address event. Its id decides whether an update belongs to a new order. Whether
    // it is null becomes the last SearchAddressArgs argument when an address search is opened.
    private var trackedOrder: TGFOrder? = null
    // Nothing in this class assigns this field, so it stays false and isOrderPreparingActive
    // returns false.
    private var isOrderPreparing = false
    // These are local copies used to prefill the address search. Both preparing-order events and
    // tracked-order updates overwrite them.
    private var pickUpAddress: AddressEntity? = null
    private var dropOffAddresses: List<AddressEntity> = ArrayList()

    // This id is set only after fetchCancelInfo succeeds in prepareCancelOrder. While it is null,
    // cancelOrder does nothing. The start of prepareCancelOrder and showRateDriver reset it; a
    // finished cancel leaves it set.
    private var cancellingOrderId: Long? = null
    // cancelOrder stores the order here as soon as it fetches it, before the cancel result is
    // known. onOrderCancelled reads it later, along with the status the order had at fetch time.
    private var cancelledOrder: TGFOrder? = null
    // Each Job field stops its operation from running twice: while the stored job is active, a new
    // request returns without launching.
    private var cancelOrderJob: Job? = null
    private var prepareCancelJob: Job? = null

    // Each offer is stored when its dialog is shown. The matching confirm callback reads it:
    // showTripDetails for this offer and requestLocationPermission for the driver offer. It is
    // dropped by showSupportChat or showSearchAddress.
    private var acceleration2Offer: AccelerationOfferArgs? = null
    private var driverAccelerationOffer: DriverAccelerationOfferArgs? = null
    private var acceleration2Job: Job? = null
    private var driverAccelerationJob: Job? = null

    // onDetach sets this to true and the one-argument attachView sets it to false. onMessage
    // handles a push only while it is true.
    private var isScreenForeground = false

    @State
    var displayedNearestDriverDuration: Int? = null

    // Set to true only when the last successful cancel-info fetch returned a PriceOrderType,
    // meaning the paid-cancellation sheet was opened. prepareCancelOrder resets it to false.
    @State
    var isVelteDor = false

    // Ensures the notification-permission step runs at most once. Both the attachView path and the
    // onOrderModeChanged path check it and set it.
    @State
    var postNotificationRequested = false

    // The last region availability received. onServiceStatusChanged redraws only when this
    // changes. In the ORDER_ADDRESSES state, UNAVAILABLE selects SERVICE_NOT_AVAILABLE.
    @State
    var currentServiceStatus = Availability.AVAILABLE

    // A fresh instance is stored each time this presenter opens an address search. The
    // picker-result filter compares it with == and clears it on a match. That filter runs before
    // observeOn(mainThread), so it may read this field off the main thread.
    @Volatile
    @State
    var searchAddressSourceInfo: SearchAddressSourceInfo? = null

    // A local mirror of the controller's state, written only by changeMainScreenState as the
    // controller's states flow emits. Most branches here read this mirror.
    // observeFlexibleInAppUpdate and onOrderModeChanged read
    // mainScreenStateController.currentState instead.
    @State
    var mainScreenState = MainScreenState.INIT

    // Moves to TARIFFS only when the preparing order already has a pick-up address. Passing true
    // also queues OPEN_TARIFF_DETAILS. Without a pick-up, the user gets a message and the state is
    // left unchanged. The new state reaches mainScreenState only when the states flow calls
    // changeMainScreenState.
    private fun openTariffDetails(openTariffDetails: Boolean) {
        if (null != preparingOrderInteractor.preparingOrder.pickUpAddress) {
            mainScreenStateController.setState(MainScreenState.TARIFFS)
            if (openTariffDetails) {
                mainScreenStateController.setAction(MainScreenAction.OPEN_TARIFF_DETAILS)
            }
        } else {
            presenterView?.showMessage(resourceUtils.getString(R.string.error_pickup_address_incorrect_wait_for_update))
        }
    }

    private fun applyMapInteraction(mapInteraction: CameraMoveEvent) {
        bottomSheetController.onMapInteraction(mapInteraction)
    }

    private fun handleCancellationResult(isOrderCancellation: Boolean) {}

    // A one-shot check launched in the presenter scope during attach. If an update is available,
    // the current state picks the source: TRIP_ON_WAY gives ON_WAY, an address or tariff state
    // gives PREORDER, and any other state shows nothing.
    private fun observeFlexibleInAppUpdate() {
        launch {
            if (inAppUpdateInteractor.checkUpdateState()) {
                Timber.tag("MainPresenter").d("observeFlexibleInAppUpdate, update available")
                val currentState = mainScreenStateController.currentState
                when (currentState) {
                    MainScreenState.TRIP_ON_WAY -> {
                        presenterView?.showOrderSource(UpdateSource.ON_WAY)
                    }
                    else -> {
                        if (currentState.isAddressOrTariffs) {
                            presenterView?.showOrderSource(UpdateSource.PREORDER)
                        }
                    }
                }
            } else {
                Timber.tag("MainPresenter").d("observeFlexibleInAppUpdate, no updates")
            }
        }
    }

    // Moves on to tariffs, without opening the details panel, only when all three hold: the pick
    // succeeded, it did not update an active order, and drop-offs are present. For example, a
    // successful pick that leaves the drop-offs empty keeps the screen where it is.
    private fun handleAddressPickerResult(addressPickerResult: AddressPickerResult) {
        if (addressPickerResult.isSuccessful &&
            !addressPickerResult.isActiveOrderUpdated &&
            !addressPickerResult.isDropOffAddressesEmpty
        ) {
            openTariffDetails(false)
        }
    }

    // The panel is visible only when settings exist and carSubscriptionUrl is non-empty. With null
    // settings, or a url of "", it is hidden. Cashback is recomputed too, so every settings
    // emission redraws both.
    private fun updateSubscriptionState() {
        val settings = citySettingsInteractor.getSettings()
        val wayAppUrl = settings?.carSubscriptionUrl
        val isVisible = settings != null && !wayAppUrl.isNullOrEmpty()

        presenterView?.setBottomPanelVisible(isVisible)
        mainControlsVisibilityController.notifyCarSubscriptionViewVisibilityChanged(isVisible)
        updateCashback()
    }

    // Runs on each order reset from the preparing interactor. It clears the repository's order and
    // returns to tariffs without details. If no pick-up is set, openTariffDetails shows its error
    // message instead.
    private fun onOrderCancellationConfirmed() {
        orderInteractor.resetOrder()
        openTariffDetails(false)
    }

    // The field must be assigned before the calls below, because updateMainControls reads
    // mainScreenState rather than the argument. When the same state is emitted again,
    // isScreenStateChanged is false but every step still runs.
    private fun changeMainScreenState(mainScreenState: MainScreenState) {
        Timber.tag("MainPresenter")
            .d("Main screen state changed: %s -> %s", this.mainScreenState, mainScreenState)
        val previousState = this.mainScreenState
        this.mainScreenState = mainScreenState

        // ORDER_ADDRESSES is the only state that skips these two globalMainPresenter calls.
        if (mainScreenState != MainScreenState.ORDER_ADDRESSES) {
            globalMainPresenter.showOrderProcessing()
            globalMainPresenter.showDriverFound()
        }
        onMainScreenStateRendered()
        val isScreenStateChanged = previousState != mainScreenState
        refreshToolbar()
        onScreenStateChangedUi(isScreenStateChanged)
        updateMainControls()
    }

    // On the PREPARING stage, the tracked order is forgotten. If the screen is not already in an
    // address or tariff state, it goes to tariffs or, with isOrderPreparingActive false, to
    // ORDER_ADDRESSES. Any other stage redraws the controls and may run the permission step.
    private fun onOrderModeChanged(mode: OrderStage) {
        val screenState = mainScreenStateController.currentState
        if (mode == OrderStage.PREPARING) {
            trackedOrder = null
            if (!screenState.isAddressOrTariffs) {
                if (isOrderPreparingActive()) {
                    openTariffDetails(false)
                } else {
                    mainScreenStateController.setState(MainScreenState.ORDER_ADDRESSES)
                }
            }
        } else {
            updateMainControls()
            // Unlike the check in attachView, this one does not look at isFirstLaunch or at the
            // stored isNotificationsPermissionAsked. Both flags are set before permissionsProvider
            // is called.
            if (!postNotificationRequested && !permissionsProvider.isDisabled()) {
                postNotificationRequested = true
                appPrefs.isNotificationsPermissionAsked = true
                permissionsProvider.onDestroy()
            }
        }
    }

    // The balances argument is not read. Every emission just recomputes cashback from
    // personalAccountInteractor.
    private fun onBalancesChanged(
        balances: PersonalAccountBalancesEntity?
    ) {
        updateCashback()
    }

    // Addresses are copied only while a view is attached, because the presenterView?.let block is
    // skipped otherwise. A change to ENTRANCE also refreshes the pick-up address.
    private fun onOrderAddressesChanged(wrapper: PreparingOrderWithChanges) {
        trackedOrder = null

        presenterView?.let {
            if (wrapper.changes.contains(OrderField.PICK_UP_ADDRESS) ||
                wrapper.changes.contains(OrderField.ENTRANCE) || !isFirstAttach
            ) {
                pickUpAddress = wrapper.order.pickUpAddress
            }

            if (wrapper.changes.contains(OrderField.DROP_OFF_ADDRESSES) || !isFirstAttach) {
                dropOffAddresses = wrapper.order.dropOffAddresses
            }
        }
    }

    // Uses the zone's own message when it is non-null and non-empty. Otherwise it falls back to
    // the pick-up text for ZoneEntry or the destination text for ZoneExit. For example, a ZoneExit
    // whose message is "" shows toast_destination_restricted. The when has no else, so a new
    // RestrictedZoneState subtype needs its own branch here.
    private fun showRestrictedToast(event: RestrictedZoneState) {
        val message = when (event) {
            is RestrictedZoneState.ZoneEntry -> event.zone.message
                ?.takeIf { it.isNotEmpty() } ?: resourceUtils.getString(R.string.toast_pick_up_restricted)
            is RestrictedZoneState.ZoneExit -> event.zone.message?.takeIf { it.isNotEmpty() }
                ?: resourceUtils.getString(R.string.toast_destination_restricted)
        }

        appNotificationController.showNotification(
                appNotificationBuilder.createError(message)
        )
    }

    // Repeated emissions of the same status are ignored, so the controls are redrawn only when the
    // status actually changes.
    private fun onServiceStatusChanged(serviceStatus: Availability) {
        if (currentServiceStatus != serviceStatus) {
            currentServiceStatus = serviceStatus
            updateMainControls()
        }
    }

    // Null updates are ignored. isSameOrder is computed before trackedOrder is replaced; when
    // trackedOrder is null it is false. A new order id makes all three blocks run as if every
    // field had changed. Example: tracked id 5, then an update for id 7 that changes only STATUS,
    // and both addresses are still copied.
    private fun onTrackingOrderChanged(wrapper: OrderStateSnapshot?) {
        if (wrapper == null) {
            Timber.tag("MainPresenter").d("onTrackingOrderChanged null")
            return
        }
        Timber.tag("MainPresenter").d("onTrackingOrderChanged ${wrapper.order.status} ${wrapper.changes}")
        presenterView?.let {
            val isSameOrder = trackedOrder?.id == wrapper.order.id
            val changes = wrapper.changes
            val order = wrapper.order
            trackedOrder = order

            if (changes.contains(OrderField.PICK_UP_ADDRESS) || !isSameOrder) {
                pickUpAddress = order.pickUpAddress
            }
            if (changes.contains(OrderField.DROP_OFF_ADDRESSES) || !isSameOrder) {
                dropOffAddresses = order.dropOffAddresses
            }
            if (changes.contains(OrderField.STATUS) || !isSameOrder) {
                // Statuses not listed here leave the screen state unchanged.
                when (order.status) {
                    is OrderStatus.ACCEPTED -> {
                        // An ACCEPTED order splits into two screens by its isUpcoming flag: an upcoming
                        // order is still being processed.
                        if (order.status.isUpcoming) {
                            mainScreenStateController.setState(MainScreenState.PROCESSING_ORDER)
                        } else {
                            mainScreenStateController.setState(MainScreenState.FINDING_DRIVER)
                        }
                    }
                    is OrderStatus.DRIVER_ASSIGNED -> {
                        mainScreenStateController.setState(MainScreenState.DRIVER_FOUND)
                    }
                    is OrderStatus.DRIVER_ARRIVED -> {
                        // Calls onRefresh before moving to DRIVER_WAIT.
                        onRefresh()
                        mainScreenStateController.setState(MainScreenState.DRIVER_WAIT)
                    }
                    is OrderStatus.ON_WAY -> {
                        mainScreenStateController.setState(MainScreenState.TRIP_ON_WAY)
                    }
                    is OrderStatus.CANCELED -> {
                        // The third argument is true only when the update carries a state and its
                        // isOrderForNearTime is true. A null state gives false.
                        asyncRouter.showOrderCanceled(
                            OrderCanceledArgs(
                                order.id,
                                order.status,
                                wrapper.state?.isOrderForNearTime == true
                            )
                        )
                    }
                    // Once per finished order: showFinishedOrder marks it shown.
                    is OrderStatus.COMPLETED -> if (!appPrefs.isOrderRateShown(order.id)) {
                        Timber.tag("MainPresenter")
                            .d("on tracking order completed, open order rate screen")
                        // The open method comes from the local mainScreenState, meaning the state
                        // shown when the COMPLETED update arrives.
                        val data = orderFinishedDataFactory.create(
                            order,
                            mainScreenState.toOpenMethod(),
                            tariffsInteractor
                        )
                        asyncRouter.showOrderFinished(data)
                        analytics.logOrderFinishedOpen(order.id, order.cityId)
                    }
                }
            }
        }
    }

    private fun cleanupOrderState() {
        resetOrderDisplay()
    }

    private fun clearOrderPresentation() {}

    // The texts are chosen by whether the order is in the city. The body text gets the price with
    // a leading "+", while the button gets the bare price: a formatted price X gives "+X" in the
    // body and "X" on the button. The offer is stored before the dialog opens so showTripDetails
    // can pay it.
    private fun showAcceleration2Offer(data: AccelerationOfferArgs) {
        val cancelText = resourceUtils.getString(R.string.common_close)
        val formattedPrice = priceFormat.formatPriceForCurrency(
            data.accelerationPrice,
            data.cityId
        )
        val title: String
        val text: String
        val confirmButtonText: String
        if (data.orderInCity) {
            title = resourceUtils.getString(R.string.order_acceleration2_in_city_title)
            text = resourceUtils.getFormattedString(
                R.string.order_acceleration2_in_city_text,
                "+$formattedPrice"
            )
            confirmButtonText = resourceUtils.getFormattedString(
                R.string.order_acceleration2_in_city_confirm_button,
                formattedPrice
            )
        } else {
            title = resourceUtils.getString(R.string.order_acceleration2_out_city_title)
            text = resourceUtils.getFormattedString(
                R.string.order_acceleration2_out_city_text,
                "+$formattedPrice"
            )
            confirmButtonText = resourceUtils.getFormattedString(
                R.string.order_acceleration2_out_city_confirm_button,
                formattedPrice
            )
        }
        acceleration2Offer = data
        asyncRouter.showDialog(title, text, confirmButtonText, cancelText)
    }

    private fun resetOrderDisplay() {}

    // True only when preparing is flagged and the current state is not one of the isMapIntoDialogs
    // states.
    private fun isOrderPreparingActive(): Boolean {
        return isOrderPreparing && !mainScreenState.isMapIntoDialogs
    }

    private fun showDriverAccelerationOffer(data: DriverAccelerationOfferArgs) {
        // Stored for requestLocationPermission (the offer dialog's positive button) and cleared in
        // showSearchAddress.
        driverAccelerationOffer = data
        asyncRouter.showAlert(
            resourceUtils.getString(R.string.order_acceleration_driver_offer_title),
            resourceUtils.getFormattedString(
                R.string.order_acceleration_driver_offer_text,
                priceFormat.formatPriceForCurrency(data.accelerationPrice, data.cityId)
            ),
            resourceUtils.getString(R.string.order_acceleration2_driver_offer_confirm_button),
            resourceUtils.getString(R.string.order_acceleration2_driver_offer_cancel_button)
        )
    }

    // Cashback is shown only when it is available for PROMO_BONUS_ITEM and a value is present.
    // That check is what the !! below relies on. The controller is notified even when no view is
    // attached.
    private fun updateCashback() {
        val cashback = personalAccountInteractor.cashback
        val isRouteAvailable = personalAccountInteractor.isCashbackAvailable(RegionsInteractor.PROMO_BONUS_ITEM)
        val showCashback = isRouteAvailable && null != cashback

        presenterView?.apply {
            if (showCashback) {
                setRouteVisible(true)
                setCashbackValue(priceFormat.formatPrice(cashback!!, false))
            } else {
                setRouteVisible(false)
            }
        }
        mainControlsVisibilityController.notifyCashbackViewVisibilityChanged(showCashback)
    }

    private fun updateMainControls() {
        // The trailing .javaClass makes this when an expression, so the compiler requires a branch
        // for every MainScreenState. A new state will not compile until it is mapped here.
        when (mainScreenState) {
            MainScreenState.INIT -> {
                bottomSheetController.showMainBottomSheet(OrderOption.NO)
            }
            // UNAVAILABLE selects SERVICE_NOT_AVAILABLE; every other availability selects
            // MARKETPLACE.
            MainScreenState.ORDER_ADDRESSES -> if (currentServiceStatus == Availability.UNAVAILABLE) {
                bottomSheetController.showMainBottomSheet(OrderOption.SERVICE_NOT_AVAILABLE)
            } else {
                bottomSheetController.showMainBottomSheet(OrderOption.MARKETPLACE)
            }
            MainScreenState.TARIFFS -> {
                bottomSheetController.showMainBottomSheet(OrderOption.TARIFFS)
            }
            // All six order-tracking states share one sheet.
            MainScreenState.PROCESSING_ORDER,
            MainScreenState.FINDING_DRIVER,
            MainScreenState.DRIVER_FOUND_LATER_ORDER,
            MainScreenState.DRIVER_FOUND,
            MainScreenState.DRIVER_WAIT,
            MainScreenState.TRIP_ON_WAY -> {
                bottomSheetController.showMainBottomSheet(OrderOption.TRACKING_ORDER)
            }
        }.javaClass
    }

    private fun onMainScreenStateRendered() {}

    private fun updateToolbar() {}

    private fun refreshToolbar() {
        updateToolbar()
    }

    private fun onScreenStateChangedUi(isScreenStateChanged: Boolean) {}

    // Calls onRefresh first. It then does nothing unless prepareCancelOrder stored an id and no
    // cancel is already running. If the order cannot be fetched, it stops quietly. On success a
    // non-cash order shows a price and a cash order opens the canceled screen. On failure it shows
    // the server's message or a default.
    private fun cancelOrder() {
        onRefresh()
        cancellingOrderId?.let { orderId ->
            if (cancelOrderJob?.isActive == true) return
            cancelOrderJob = launch {
                val orders = activeOrdersInteractor.getOrder(orderId) ?: return@launch
                cancelledOrder = orders

                val result = cancelOrderInteractor.cancelOrder(orders)
                if (result.isOk) {
                    if (orders.payment.type != PaymentType.CASH) {
                        // Example: card payment, no taximeter and initOrderPrice 0 shows the
                        // order's totalPrice. The same order with initOrderPrice 120 shows 120.
                        if (orders.taximeterType == TaximeterType.NONE && result.initOrderPrice > 0) {
                            presenterView?.showPrice(result.initOrderPrice, orders.cityId)
                        } else {
                            presenterView?.showPrice(orders.price.totalPrice, orders.cityId)
                        }
                    } else {
                        asyncRouter.showOrderCanceled(
                            OrderCanceledArgs(
                                orderId,
                                orders.status,
                                !orders.status.isUpcomingOrder
                            )
                        )
                    }
                } else {
                    // An error message that is null or empty falls back to
                    // error_cancel_order_fail.
                    val message = result.error?.message?.takeIf { it.isNotEmpty() }
                        ?: resourceUtils.getString(R.string.error_cancel_order_fail)
                    presenterView?.showMessage(message)
                }
            }
        }
    }

    // Only forgets the armed cancel id, so later cancelOrder calls do nothing until
    // prepareCancelOrder arms a new one.
    override fun showRateDriver() {
        Timber.tag("MainPresenter").i("Reset id of current cancelling order")
        cancellingOrderId = null
    }

    // Only in an address or tariff state, opens a pick-up search prefilled with pickUpAddress. It
    // stores a new source info so only that search's result is handled. The last argument is true
    // when no order is tracked. hideBottomSheet is identical except it passes false to
    // openAddressSearch.
    override fun showCancelOrderDialog() {
        if (mainScreenState.isAddressOrTariffs) {
            presenterView?.also {
                val sourceInfo = SearchAddressSourceInfo()
                searchAddressSourceInfo = sourceInfo
                val searchAddressArgs = SearchAddressArgs(
                    sourceInfo,
                    pickUpAddress,
                    AddressSource2.NOT_SPECIFIED,
                    AddressKind.PICK_UP_ADDRESS,
                    trackedOrder == null
                )
                presenterView?.openAddressSearch(searchAddressArgs, true)
            }
        }
    }

    override fun hideBottomSheet() {
        if (mainScreenState.isAddressOrTariffs) {
            presenterView?.also {
                val sourceInfo = SearchAddressSourceInfo()
                searchAddressSourceInfo = sourceInfo
                val searchAddressArgs = SearchAddressArgs(
                    sourceInfo,
                    pickUpAddress,
                    AddressSource2.NOT_SPECIFIED,
                    AddressKind.PICK_UP_ADDRESS,
                    trackedOrder == null
                )
                presenterView?.openAddressSearch(searchAddressArgs, false)
            }
        }
    }

    // Dropping the driver offer makes any later requestLocationPermission return without paying.
    override fun showSearchAddress() {
        driverAccelerationOffer = null
        presenterView?.showLoading()
    }

    // Does nothing unless cancelOrder has already fetched an order. The third argument is true
    // when the order was not upcoming.
    override fun onOrderCancelled() {
        cancelledOrder?.let { order ->
            asyncRouter.showOrderCanceled(OrderCanceledArgs(order.id, order.status, !order.status.isUpcomingOrder))
        }
    }

    // Runs the same back handling as onResume.
    override fun showMapOverlay() {
        onResume()
    }

    // Dropping the offer makes a later showTripDetails return without paying.
    override fun showSupportChat() {
        acceleration2Offer = null
        presenterView?.showDefaultState()
    }

    override fun handleStartupAction(action: MainStartupAction) {
        when (action) {
            is MainStartupAction.ShowAcceleration2Offer ->
                showAcceleration2Offer(AccelerationOfferArgs.fromStartupAction(action))
            is MainStartupAction.ShowDriverAccelerationOffer ->
                showDriverAccelerationOffer(DriverAccelerationOfferArgs.fromStartupAction(action))
        }
    }

    // Ignored while a fetch is running. The cancel id and flag are cleared before the fetch, so a
    // failed fetch leaves nothing armed for cancelOrder. The order and its state are read once,
    // before the coroutine starts. With no current order, nothing happens.
    fun prepareCancelOrder() {
        if (prepareCancelJob?.isActive == true) return

        cancellingOrderId = null
        isVelteDor = false
        val currentOrder = orderInteractor.currentOrder
        val orderState = orderInteractor.orderState
        if (currentOrder != null)
            prepareCancelJob = launch {
                val cancelInfo = cancelOrderInteractor.fetchCancelInfo(currentOrder.id)
                if (!cancelInfo.isOk) {
                    return@launch
                }

                cancellingOrderId = currentOrder.id
                val orderDriverDistanceType = cancelInfo.type
                // A PriceOrderType result opens the paid-cancellation sheet with its price,
                // formatted for the order's city. A missing tariff name is passed as "". The
                // description and the negative button depend on whether the driver has arrived.
                if (orderDriverDistanceType is PriceOrderType) {
                    isVelteDor = true

                    val tariffName = tariffsInteractor.getTariffName(currentOrder.tariffId)
                    val description: String
                    val negativeText: String

                    if (currentOrder.status.isDriverArrived) {
                        description = resourceUtils.getFormattedString(
                            R.string.paid_cancelation_car_arrived_description,
                            tariffName ?: ""
                        )
                        negativeText =
                            resourceUtils.getString(R.string.trip_cancelation_dont_i_came_out)
                    } else {
                        description = resourceUtils.getFormattedString(
                            R.string.paid_cancelation_default_description,
                            tariffName ?: ""
                        )
                        negativeText = resourceUtils.getString(R.string.trip_cancelation_dont_i_wait_car)
                    }

                    presenterView?.openPaidCancellation(
                        PaidCancellationArgs(
                            currentOrder.id,
                            resourceUtils.getString(R.string.paid_cancelation_price_title),
                            description,
                            priceFormat.formatPriceForCurrency(
                                orderDriverDistanceType.price,
                                currentOrder.cityId
                            ),
                            resourceUtils.getString(R.string.order_cancel),
                            negativeText
                        )
                    )
                } else {
                    // Any other type gets the standard cancel alert built from the order and its
                    // state. It is shown with 25_000L as its dismiss value and null as the last
                    // argument.
                    val cancelAlert = OrderTextFormatter.getCancelAlert(
                        currentOrder,
                        orderState,
                        resourceUtils
                    )
                    presenterView?.showAutoDismissDialog(
                        cancelAlert.title,
                        cancelAlert.description,
                        cancelAlert.positiveButtonText,
                        cancelAlert.negativeButtonText,
                        25_000L,
                        null
                    )
                }
            }
    }

    // Its only effective work is cancelOrder, so it acts only after prepareCancelOrder has armed
    // an id.
    override fun showEmergencyDialog() {
        handleCancellationResult(true)
        cancelOrder()
    }

    // Runs in the presenter's own coroutine context and returns the interactor's result unchanged,
    // including null. Tariffs open only when the promo agreement is accepted and both addresses in
    // the result are correct. The result also decides whether the details panel opens.
    override suspend fun handleDeeplink(path: String, isFromMyOrders: Boolean): DeeplinkHandlingResult? =
        withContext(coroutineContext) {
            val deeplinkHandlingResult = orderDeeplinkInteractor.handleDeeplink(path, isFromMyOrders)
            if (deeplinkHandlingResult != null) {
                Timber.tag("MainPresenter").i("Deeplink order created")
                if (clientInteractor.isPromoAgreementAccepted &&
                    deeplinkHandlingResult.isPickUpCorrect &&
                    deeplinkHandlingResult.isDropOffCorrect) {
                    openTariffDetails(deeplinkHandlingResult.isShowTariffDetails)
                }
            }
            deeplinkHandlingResult
        }

    override fun onDriverArrived() {}

    override fun allowNestedScroll(): Boolean {
        return mainScreenState.isNestedScrollEnabled
    }

    // Uses the same non-empty carSubscriptionUrl check that decides the panel's visibility, and
    // titles the page with the menu's car-subscription string.
    override fun hideDriverInfo() {
        val url = citySettingsInteractor.getSettings()?.carSubscriptionUrl
        if (!url.isNullOrEmpty())
            presenterView?.openUrl(url, resourceUtils.getString(R.string.left_menu_car_by_subscription))
    }

    override fun openPaymentMethods() {
        globalMainPresenter.closeScreen()
    }

    // Only in an address or tariff state, opens a drop-off search prefilled with the first
    // drop-off, or with null when there are none. As with the pick-up searches, a fresh source
    // info makes sure only this search's result is handled.
    override fun onRideStarted() {
        if (mainScreenState.isAddressOrTariffs) {
            presenterView?.also {
                val firstDropOff = if (hasDropOffs(dropOffAddresses)) {
                    firstDropOff(dropOffAddresses)
                } else null

                val sourceInfo = SearchAddressSourceInfo()
                searchAddressSourceInfo = sourceInfo
                val searchAddressArgs = SearchAddressArgs(
                    sourceInfo,
                    firstDropOff,
                    AddressSource2.NOT_SPECIFIED,
                    AddressKind.DROP_OFF_ADDRESS,
                    trackedOrder == null
                )
                presenterView?.openAddressSearch(searchAddressArgs, true)
            }
        }
    }

    override fun showMenu() {
        handleCancellationResult(false)
    }

    // Pays the stored driver offer. It returns early when no offer is stored or a payment is
    // already running. Progress is shown only around the call. The offer stays stored after
    // payment; showSearchAddress drops it. A failed payment shows the API error's message, or the
    // default message when there is no error.
    override fun requestLocationPermission() {
        val offer = driverAccelerationOffer ?: return
        if (driverAccelerationJob?.isActive == true) return
        driverAccelerationJob = launch {
            presenterView?.setProgressVisible(true)
            val result = orderAccelerationInteractor.payAcceleration(
                offer.orderId,
                offer.cityId,
                offer.paymentType,
                offer.firstPaymentPrice,
                offer.accelerationPrice,
                offer.driverId
            )
            presenterView?.setProgressVisible(false)
            if (result.isOk) {
                presenterView?.showLoading()
                val formattedPrice = priceFormat.formatPriceForCurrency(
                    offer.accelerationPrice, offer.cityId
                )
                appNotificationController.showNotification(
                    appNotificationBuilder.createSuccessBySubtitle(
                        resourceUtils.getFormattedString(
                            R.string.order_acceleration2_driver_offer_applied,
                            formattedPrice
                        )
                    )
                )
            } else {
                val message = result.error?.let { apiErrorUtils.getMessageForApiError(it) }
                    ?: apiErrorUtils.getDefaultMessage()
                appNotificationController.showNotification(
                    appNotificationBuilder.createError(message)
                )
            }
        }
    }

    // This one-argument overload marks the screen as not foreground, so pushes go unhandled. It
    // detaches the router only when view is the presenter's current view.
    override fun attachView(view: OrderScreenView) {
        isScreenForeground = false
        if (presenterView == view) {
            asyncRouter.detachView(view)
        }
    }

    override fun attachView(view: OrderScreenView, savedState: Bundle?) {
        // super runs first so presenterView is set before anything below uses it. The controller
        // is then restored from savedState or set to INIT before its states flow is collected.
        super.attachView(view, savedState)
        menuViewController.attach()

        if (curtainFeatureToggle.isEnabled()) {
            view.showNoDriversDialog()
        }

        if (null != savedState) {
            mainScreenStateController.restoreState(savedState)
        } else {
            mainScreenStateController.setState(MainScreenState.INIT)
        }

        // Each emitted state goes through changeMainScreenState, which updates the mirror field
        // and the controls.
        mainScreenStateController.states.onEach(::changeMainScreenState).launchIn(this)

        driverSearchProgressBarController.start()

        // Only results of the search opened by this presenter are handled
        searchAddressInteractor.getPickerResults()
            .doOnNext { Timber.tag("MainPresenter").d("Address picker result for: %s. Current: %s", it.searchAddressSourceInfo, searchAddressSourceInfo) }
            .filter { it.searchAddressSourceInfo == searchAddressSourceInfo }
            .doOnNext { searchAddressSourceInfo = null }
            .map { it.result }
            .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
            .doOnSubscribe(this::addDisposable)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(this::handleAddressPickerResult) { Timber.e(it) }

        // Registers for pushes; detachView removes this callback.
        messagingProcessor.addCallback(this)
        observeFlexibleInAppUpdate()
        appUtils.cancelNotification(1)
        cleanupOrderState()
        clearOrderPresentation()

        mapInteractionController.events.onEach(::applyMapInteraction).launchIn(this)
        orderInteractor.observeOrderStatus().onEach(::onOrderModeChanged).launchIn(this)
        // Collection runs in the presenter's scope, so detachView ends it like the collectors above.
        // Each value is handed to a coroutine started by the presenter's own launch.
        orderInteractor.observeOrderEvents().onEach { launch { onOrderAddressesChanged(it) } }
                .launchIn(this)

        orderInteractor.observeOrderUpdates().onEach { launch { onTrackingOrderChanged(it) } }
                .launchIn(this)

        // Each order reset returns to tariffs through onOrderCancellationConfirmed.
        preparingOrderInteractor.observeOrderReset().onEach { onOrderCancellationConfirmed() }.launchIn(this)
        preparingOrderInteractor.observeRestrictedZoneState().onEach(::showRestrictedToast).launchIn(this)
        regionsInteractor.statusFlow.onEach(::onServiceStatusChanged).launchIn(this)
        personalAccountInteractor.balanceFlow.onEach(::onBalancesChanged).launchIn(this)

        citySettingsInteractor.getSettingsFlow().onEach { updateSubscriptionState() }.launchIn(this)
        // Called once now so the panel and cashback are set before the settings flow emits.
        updateSubscriptionState()

        // At attach, the permission step also requires that this is not the first launch and that
        // the persisted preference has not recorded an earlier ask.
        if (!postNotificationRequested && !appPrefs.isFirstLaunch && !appPrefs.isNotificationsPermissionAsked
            && !permissionsProvider.isDisabled()
        ) {
            postNotificationRequested = true
            appPrefs.isNotificationsPermissionAsked = true
            permissionsProvider.onDestroy()
        }
    }

    // Marks the screen as foreground so onMessage starts handling pushes. It refreshes balances
    // with 0 in the background, attaches the router to the current view and flushes the router's
    // queued actions.
    override fun onDetach() {
        isScreenForeground = true
        launch {
            personalAccountInteractor.refreshDelay(0)
        }
        asyncRouter.attachView(presenterView)
        asyncRouter.flushPendingActions()
    }

    // Touch is allowed only in address or tariff states.
    override fun allowTouch() = mainScreenState.isAddressOrTariffs

    override fun onRefresh() {}

    override fun showRating() {}

    // Back press runs cancelOrder, which acts only when a cancel was prepared.
    override fun onBackPressed() {
        cancelOrder()
    }

    override fun showDriverNotFound() {
        bottomSheetController.showLoyaltyProgramProfile()
    }

    override fun openMenu(menuWayToOpen: MenuWayToOpen) {}

    override fun showPromo() {}

    // Records the order id, so a later COMPLETED update for the same order does not open the
    // rating screen again.
    override fun showFinishedOrder(data: OrderFinishedData) {
        appPrefs.addOrderRateShown(data.orderId)
    }

    override fun showPromoBanner() {
        menuViewController.onStop()
    }

    // Closes the screen, then returns to tariffs without details, or shows the pick-up error if
    // none is set.
    override fun hideRatingDialog() {
        globalMainPresenter.closeScreen()
        openTariffDetails(false)
    }

    override fun detachView(view: OrderScreenView) {
        // The menu and progress-bar controllers are stopped before super.detachView. The push
        // callback is removed after it.
        menuViewController.detach()
        driverSearchProgressBarController.stop()
        super.detachView(view)
        isFirstAttach = false
        messagingProcessor.removeCallback(this)
    }

    // Checks run in order and the first that applies wins. A blocking tariff-details panel is
    // collapsed. A required business-card check stops here. The tariffs step drops
    // back-dismissable notifications, returns to ORDER_ADDRESSES, restarts the preparing
    // interactor and calls showTripOnWay. Any other state navigates back.
    override fun onResume() {
        if (bottomSheetController.hasBlockingTariffDetails()) {
            bottomSheetController.collapseTariffDetails()
            return
        }

        if (createOrderInteractor.isBusinessCardZalogRequired()) return

        if (mainScreenState.isTariffsStep) {
            appNotificationController.dismissMatching { shouldDismissOnBack(it) }
            mainScreenStateController.setState(MainScreenState.ORDER_ADDRESSES)
            preparingOrderInteractor.onStart()
            globalMainPresenter.showTripOnWay()
        } else {
            presenterView?.navigateBack()
        }
    }

    // Returns true only for these two push types when the screen is foreground, the order stage is
    // TRACKING and the push's orderId equals the current order's id. Example: foreground,
    // TRACKING, current id 42 and a push for 41 returns false and shows no dialog. Every other
    // message returns false.
    override fun onMessage(message: NotificationBase): Boolean = when (message) {
        is OrderCreatedPush -> {
            var isHandled = false
            if (isScreenForeground && orderInteractor.observeOrderStatus().value == OrderStage.TRACKING) {
                val trackingOrder = orderInteractor.currentOrder
                if (trackingOrder != null && trackingOrder.id == message.orderId) {
                    isHandled = true
                    showAcceleration2Offer(AccelerationOfferArgs.fromMessage(message))
                }
            }
            isHandled
        }
        is DriverAssignedPush -> {
            var isHandled = false
            if (isScreenForeground && orderInteractor.observeOrderStatus().value == OrderStage.TRACKING) {
                val trackingOrder = orderInteractor.currentOrder
                if (trackingOrder != null && trackingOrder.id == message.orderId) {
                    isHandled = true
                    showDriverAccelerationOffer(DriverAccelerationOfferArgs.fromMessage(message))
                }
            }
            isHandled
        }
        else -> false
    }

    override fun showShareRoute() {
        menuViewController.onStart()
    }

    // The controller writes its state into the same bundle that attachView later passes to
    // restoreState.
    override fun saveState(savedState: Bundle) {
        super.saveState(savedState)
        mainScreenStateController.saveState(savedState)
    }

    override fun showWaitingForDriver() {
    }

    override fun showInit() {
        mainScreenStateController.setState(MainScreenState.INIT)
    }

    // The paid-cancel sheet's confirm (PaidCancellationPresenter.onBackPressed) carries out the cancel prepared in prepareCancelOrder.
    override fun hideMap() {
        cancelOrder()
    }

    // The screen's contract calls these too; this presenter has no work for them.
    override fun onViewPaused() {}

    override fun onResultOkForRequest6() {}

    override fun onResultOkForRequest19() {}

    override fun openMainScreenAction() {}

    override fun onPrimaryActionClick() {}

    // Runs cancelOrder, so it acts only after prepareCancelOrder armed an id.
    override fun resetOrderState() {
        cancelOrder()
    }

    // Pays the stored acceleration offer, returning early when there is none or a payment is
    // running. Buttons are set enabled before the call and disabled after it. Success shows an
    // in-city or out-of-city notification with the formatted price and resets the view. Failure
    // shows the API error's message or the default. The offer stays stored; showSupportChat drops
    // it.
    override fun showTripDetails() {
        val offer = acceleration2Offer ?: return
        if (acceleration2Job?.isActive == true) return
        acceleration2Job = launch {
            presenterView?.setButtonsEnabled(true)
            val result = orderAccelerationInteractor.payFirstPayment(
                offer.cityId,
                offer.orderId,
                offer.paymentType,
                offer.firstPaymentPrice,
                offer.accelerationPrice
            )
            presenterView?.setButtonsEnabled(false)
            if (result.isOk) {
                val message = if (offer.orderInCity) {
                    resourceUtils.getFormattedString(
                        R.string.order_acceleration2_in_city_applied_notification,
                        priceFormat.formatPriceForCurrency(offer.accelerationPrice,
                            offer.cityId)
                    )
                } else {
                    resourceUtils.getFormattedString(
                        R.string.order_acceleration2_out_city_applied_notification,
                        priceFormat.formatPriceForCurrency(offer.accelerationPrice,
                            offer.cityId)
                    )
                }
                appNotificationController.showNotification(
                    appNotificationBuilder.createSuccessWithIcon(
                        message,
                        iconRes = R.drawable.ic_rewind_right_24dp
                    )
                )
                presenterView?.showDefaultState()
            } else {
                val message = result.error?.let { apiErrorUtils.getMessageForApiError(it) }
                    ?: apiErrorUtils.getDefaultMessage()
                appNotificationController.showNotification(
                    appNotificationBuilder.createError(message)
                )
            }
        }
    }

    companion object
}
