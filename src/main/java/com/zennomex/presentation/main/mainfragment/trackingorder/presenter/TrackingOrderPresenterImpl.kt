/*
 * Builds the list shown in the tracking-order bottom sheet and keeps its peek height in step with
 * it. Two flows, the main screen state and the order updates, each refresh their own state, and a
 * merged collector rebuilds, filters and sorts the items on every emission from either one. Order
 * changes also start or stop the loading of acceleration offers and load the finish data (tips and
 * rating) once per order id. The rating, tips-selection and acceleration-state flows and the Rx
 * address-picker and dialog streams are all subscribed when the view attaches. Fields such as
 * order, currentMainScreenState and orderFinishEntity are shared state, read by the many small
 * predicates that decide which items appear and how tall the sheet is.
 */
package com.zennomex.presentation.main.mainfragment.trackingorder.presenter

import android.os.Bundle
import androidx.collection.SparseArrayCompat
import androidx.core.view.WindowInsetsCompat
import app.rating.OrderFinishInteractor
import app.configuration.CitySettingsInteractor
import app.items.AcceleratorButtonItem
import app.items.AddOrderItem
import app.items.ButtonActionsItem as ButtonsItem
import app.items.ShortCarInfoItem as CarInfoItem
import app.items.ChatWithDriverItem as ChatItem
import app.items.CrossPromoDcItem as CrossPromoItem
import app.items.SubtitleItem as DestinationItem
import app.items.DriverComplimentsItem as DriverItem
import app.items.CommonElementItem as InfoItem
import app.items.SendLocationItem as LocationItem
import app.items.OnboardingStoriesItem
import app.items.RatingItem
import app.items.HorizontalProgressBarItem as RouteItem
import app.items.DividerItem as SafetyItem
import app.items.TitleItem as StatusItem
import app.items.RatingTitleItem as SupportItem
import app.items.TipsItem
import com.zennomex.R
import tgf.core.constants.PaymentType
import com.zennomex.domain.entity.AcceleratorInfo
import com.zennomex.feature.address.picker.api.domain.entity.AddressPickerResult
import com.zennomex.feature.address.picker.api.domain.entity.AddressPickerResultWithSourceInfo
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressSourceInfo
import com.zennomex.feature.rating.domain.entity.OrderFinishEntity
import com.zennomex.feature.rating.presentation.entity.rating.RatingResultEntity
import com.zennomex.feature.rating.presentation.mvvm.rating.RatingArgs
import com.evernote.android.state.State
import app.inappnotification.factory.AppNotificationFactory
import app.android.extensions.isNullOrCompleted
import app.rx.subscribeBy as subscribeWithHandlers
import payment.errors.ApiErrorCode as AuthErrorCode
import payment.errors.PaymentError
import app.android.extensions.navigationBarsInsets
import app.android.extensions.statusBarsInsets
import tgf.feature.inappnotification.AppNotificationController as AppNotificationQueue
import app.main.controller.OrderTitleController
import feature.toggles.ToggleChecker as FeatureEnabledCheck
import app.delivery.MainBottomSheetController as MainBottomSheetManager
import app.bratenor.DriverSearchProgressBarController
import app.city.settings.CityPricingCalculator as PriceCalculator
import feature.rating.Orientation
import app.features.FeatureFlags
import app.order.items.ScreenItemsFactory as MainScreenItems
import kotlin.reflect.KClass
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.factory.settings.TrackingOrderBottomSheetHeightArgs as BottomSheetHeightParams
import app.factory.settings.TrackingOrderBottomSheetHeightCalculator
import ui.orders.list.OrdersListView as TrackingOrderView
import list.ListItem as OrderedItem
import ui.recycler.DelegateAdapterItem.ViewHolderFactory
import app.main.MainScreenState
import app.main.MainScreenStateController
import tgf.core.order.domain.entity.TGFOrder
import cyberen.AccelerationOffersState as AccelerationOffersCount
import tgf.core.order.domain.entity.active.OrderStateEntity
import timber.log.Timber
import app.core.mvp.BasePresenter
import app.core.resources.ResourceProvider
import app.core.resources.SchedulerProvider
import app.addresspicker4.AddressPickerEvents as AddressPickerBridge
import text.format.ApiErrorMessages
import app.orderactions.OrderActionHandler
import porters.view.TrackingOrderPresenter
import app.order.domain.OrderRepository as OrderService
import app.order.interactor.OrderAccelerationInteractor as AccelerationInteractor
import app.address.navigation.AddressPickerNavigator
import app.factory.core.OrderFinishRepository
import app.factory.core.OrderRatingResultHolder
import tips.TipsSelectionHolder
import app.client2.BlackListInteractor
import app.core.price.PriceFormatter
import app.order.interactor.OrderRatingInteractor
import app.order.interactor.OrderTipsInteractor
import app.screen3.ScreenType

/**
 * factoriesMap is keyed by the view-type ints from buildFeatureIds, and featureLaunchersMap is
 * keyed by the string id of a list item, which showListItem looks up.
 */
internal class TrackingOrderPresenterImpl(
    private val factoriesMap: @JvmSuppressWildcards Map<Int, ViewHolderFactory>,
    private val featureLaunchersMap: @JvmSuppressWildcards Map<String, OrderActionHandler>,
    private val trackingOrderListItemMapper: MainScreenItems,
    private val orderInteractor: OrderService,
    private val searchAddressInteractor: AddressPickerBridge,
    private val orderTitleController: OrderTitleController,
    private val mainScreenStateController: MainScreenStateController,
    private val bottomSheetController: MainBottomSheetManager,
    private val driverSearchProgressBarController: DriverSearchProgressBarController,
    private val trackingOrderScreenRouter: AddressPickerNavigator,
    private val trackingOrderFeatureToggle: FeatureEnabledCheck,
    private val appScheduler: SchedulerProvider,
    private val resourceUtils: ResourceProvider,
    private val bottomSheetHeightDelegate: TrackingOrderBottomSheetHeightCalculator,
    private val tipsAndRatingInteractor: OrderFinishInteractor,
    private val trackingOrderFinishEntityHolder: OrderFinishRepository,
    private val orderRatingResultHolder: OrderRatingResultHolder,
    private val trackingOrderTipsSelectionHolder: TipsSelectionHolder,
    private val ratingFeatureToggle: FeatureFlags,
    private val ratingInteractor: OrderRatingInteractor,
    private val orderAccelerationHelper: PriceCalculator,
    private val orderAccelerationInteractor: AccelerationInteractor,
    private val priceFormat: PriceFormatter,
    private val citySettingsInteractor: CitySettingsInteractor,
    private val orderTipsInteractor: OrderTipsInteractor,
    private val apiErrorUtils: ApiErrorMessages,
    private val blackListInteractor: BlackListInteractor,
    private val appNotificationBuilder: AppNotificationFactory,
    private val appNotificationController: AppNotificationQueue
) : BasePresenter<TrackingOrderView>(), TrackingOrderPresenter {

    // Sorts items ascending by their own order value, so the final position does not depend on the
    // order the mapper produced. Kotlin's sortedWith is stable, so items with equal order values
    // keep the mapper's relative order.
    private val comparator: Comparator<OrderedItem> = object : Comparator<OrderedItem> {
        override fun compare(o1: OrderedItem, o2: OrderedItem): Int {
            return o1.order.compareTo(o2.order)
        }
    }

    // The latest order from the order flow, or null when there is none; most predicates below
    // return false or null while it is null.
    private var order: TGFOrder? = null
    private var orderState: OrderStateEntity? = null
    // Stored insets; only bottomInset is passed to the height calculator.
    private var topInset: Int = 0
    private var bottomInset: Int = 0
    // The android-state annotation marks this property for saving in the state Bundle.
    @State
    var currentMainScreenState: MainScreenState = MainScreenState.INIT

    // A token for a picker request opened from this screen: picker results are accepted only when
    // their source info equals this value, and the value is then cleared so later results are
    // dropped. It is cleared in doOnNext, upstream of observeOn, so that write can happen off the
    // main thread.
    @State
    @Volatile
    var searchAddressSourceInfo: SearchAddressSourceInfo? = null
    // The order id whose finish data was last requested, so that prepareOrderFinishInfo loads it
    // once per order.
    private var trackedOrderId: Long? = null

    private var tipsSelected: Boolean = false

    // Finish data for the current order, replaced by copies with tips or rating switched off after
    // a payment or a rating result.
    private var orderFinishEntity: OrderFinishEntity? = null

    // True between onStart and onStop; refreshTitle requests acceleration offers only while this
    // is true.
    private var acceleratorVisible = false
    private var ratingBarVisible: Boolean = false

    // The order whose acceleration offers were last requested; null means a new request is needed.
    private var acceleratorOrderId: Long? = null
    // The last known answer to whether the current order has acceleration offers, compared against
    // new states so the list is rebuilt only when it flips.
    private var offersCountChanged = false

    private var accelerationOffersJob: Job? = null
    // Held so that a second blacklist request is not started while one is still running.
    private var blockDriverJob: Job? = null

    override fun attachView(view: TrackingOrderView, savedState: Bundle?) {
        super.attachView(view, savedState)

        // View types and holder factories are registered before any collector below can push items
        // to the view.
        view.registerViewTypes(buildFeatureIds(), buildFactories())

        orderTitleController.attach()

        val mainScreenStateFlow = mainScreenStateController.states
        val orderFlow = orderInteractor.observeOrderUpdates()

        // A screen-state change refreshes the stored state, the sheet height and the finish info;
        // the merged collector further down rebuilds the items for the same emission.
        mainScreenStateFlow
            .onEach { mainScreenState ->
                currentMainScreenState = mainScreenState
                updateBottomSheetHeight()
                resumeUpdates()
                prepareOrderFinishInfo()
            }.launchIn(this)

        orderFlow
            .onEach { orderWithState ->
                val isSameOrder = order?.orderId == orderWithState?.order?.orderId
                order = orderWithState?.order
                orderState = orderWithState?.state
                prepareOrderFinishInfo()
                refreshTitle()
                if (!isSameOrder) {
                    // The offers flag is recomputed only for a new order, for example when order
                    // 10 is replaced by order 11; a null order sets it to false.
                    offersCountChanged = orderWithState?.order?.let {
                        !orderAccelerationInteractor.getAccelerationOffers(it.orderId).isNullOrEmpty()
                    } ?: false
                }
            }.launchIn(this)

        // Either source emitting causes a full rebuild of the list, in addition to the state
        // updates done by the two collectors above.
        merge(mainScreenStateFlow, orderFlow)
            .onEach { showItems(buildItems()) }
            .launchIn(this)

        // Only results tagged with this screen's current token pass; the token is cleared before
        // the result reaches onAddressPickerResult.
        addDisposable(
            searchAddressInteractor.getPickerResults()
                .filter { addressPickerResultWithSourceInfo ->
                    addressPickerResultWithSourceInfo.searchAddressSourceInfo == searchAddressSourceInfo
                }
                .doOnNext { searchAddressSourceInfo = null }
                .map(AddressPickerResultWithSourceInfo::result)
                .subscribeOn(appScheduler.ioScheduler())
                .observeOn(appScheduler.mainThreadScheduler())
                .subscribeWithHandlers(::onAddressPickerResult) { Timber.e(it) }
        )

        // A confirmed route-change dialog leads to onRouteChangeConfirmed, which opens the address
        // picker.
        addDisposable(
            trackingOrderScreenRouter.observeDialogResult()
                .subscribeOn(appScheduler.ioScheduler())
                .observeOn(appScheduler.mainThreadScheduler())
                .subscribeWithHandlers(::onRouteChangeConfirmed) { Timber.e(it) }
        )

        // The job is kept so that detachView can cancel this collection explicitly.
        accelerationOffersJob = orderAccelerationInteractor.observeState()
            .onEach(::onAccelerationOffersCountChanged)
            .launchIn(this)

        observeRatingSelection()
        observeTipsSelection()
    }

    // Calls onDestroy on every registered feature launcher, cancels the offers collection and
    // clears the offers cache before the base class detaches.
    override fun detachView(view: TrackingOrderView) {
        orderTitleController.detach()
        pauseUpdates()
        for (launcher in featureLaunchersMap.values) {
            launcher.onDestroy()
        }
        accelerationOffersJob?.cancel()
        acceleratorJobCancel()
        super.detachView(view)
    }

    // The flag is set before refreshTitle so that the call can start an offers request for an
    // active order.
    override fun onStart() {
        acceleratorVisible = true
        resumeUpdates()
        refreshTitle()
    }

    // Clearing acceleratorOrderId here means the next onStart requests offers again.
    override fun onStop() {
        acceleratorVisible = false
        pauseUpdates()
        acceleratorJobCancel()
    }

    override fun showError() {
        payTips()
    }

    override fun onPrimaryAction() {
    }

    override fun onSecondaryAction() {
    }

    // Adds the current order's driver to the blacklist and does nothing if there is no driver id.
    // A call while a previous request is still running is ignored. Success and
    // ALREADY_IN_BLACKLIST are treated the same way: the list is rebuilt, since isDriverFoundLater
    // checks the blacklist, and a "driver blocked" notice is shown. Other errors show the API
    // error message, or a default message when there is no error object.
    override fun hideButton() {
        val driverId = order?.driver?.id ?: return
        if (blockDriverJob.isNullOrCompleted()) {
            blockDriverJob = launch {
                val result = blackListInteractor.addDriver(driverId)
                when {
                    result.isOk -> {
                        showItems(buildItems())
                        appNotificationController.showNotification(
                            appNotificationBuilder.createNeutralBySubtitle(resourceUtils.getString(R.string.toasts_driver_blocked))
                        )
                    }
                    result.error?.type == AuthErrorCode.ALREADY_IN_BLACKLIST -> {
                        showItems(buildItems())
                        appNotificationController.showNotification(
                            appNotificationBuilder.createNeutralBySubtitle(resourceUtils.getString(R.string.toasts_driver_blocked))
                        )
                    }
                    else -> {
                        val errorMessage = result.error?.let { apiErrorUtils.getMessageForApiError(it) } ?: apiErrorUtils.getDefaultMessage()
                        appNotificationController.showNotification(appNotificationBuilder.createNeutralBySubtitle(errorMessage))
                    }
                }
            }
        }
    }

    override fun showListItem(listItem: OrderedItem, viewType: Int, viewId: Int) {
        // Items without a registered launcher are ignored; the order passed on may still be null.
        val trackingOrderFeatureLauncher = featureLaunchersMap[listItem.id] ?: return

        presenterView?.launchTrackingOrder(trackingOrderFeatureLauncher, listItem, order, viewType, viewId)
    }

    override fun showLoading() {
        payTips()
    }

    // Only a change in the bottom inset triggers a height recalculation, because the top inset is
    // not part of the height arguments.
    override fun applyInsets(insets: WindowInsetsCompat) {
        val updatedTopInset = insets.statusBarsInsets().top
        val updatedBottomInset = insets.navigationBarsInsets().bottom

        if (topInset != updatedTopInset) {
            topInset = updatedTopInset
        }

        if (bottomInset != updatedBottomInset) {
            bottomInset = updatedBottomInset
            updateBottomSheetHeight()
        }
    }

    private fun buildFactories(): SparseArrayCompat<ViewHolderFactory> {
        return factoriesMap.toSparseArrayCompat()
    }

    private fun <V> Map<Int, V>.toSparseArrayCompat(): SparseArrayCompat<V> {
        // Sized to the map up front; each map key becomes one sparse-array key, so the map's keys
        // stay unique.
        val sparseArray = SparseArrayCompat<V>(size)
        for ((key, value) in this) {
            sparseArray.put(key, value)
        }
        return sparseArray
    }

    // View type of every list item class
    private fun buildFeatureIds(): Map<KClass<*>, Int> {
        // The seventeen classes take each of the ints 0 through 16 exactly once.
        return mapOf(
            RouteItem::class to 2,
            OnboardingStoriesItem::class to 3,
            InfoItem::class to 5,
            TipsItem::class to 7,
            ButtonsItem::class to 4,
            StatusItem::class to 0,
            DriverItem::class to 1,
            RatingItem::class to 6,
            ChatItem::class to 8,
            CrossPromoItem::class to 11,
            DestinationItem::class to 9,
            CarInfoItem::class to 12,
            LocationItem::class to 10,
            AddOrderItem::class to 14,
            AcceleratorButtonItem::class to 13,
            SupportItem::class to 15,
            SafetyItem::class to 16
        )
    }

    private fun resumeUpdates() {
    }

    private fun pauseUpdates() {
    }

    private fun updateBottomSheetHeight() {
        // Any exception, including valueOf finding no constant with the same name in the other
        // MainScreenState enum, makes this return null, and the peek height is then left
        // unchanged.
        runCatching {
            bottomSheetHeightDelegate.calculate(
                BottomSheetHeightParams(
                    app.main2.MainScreenState.valueOf(currentMainScreenState.name),
                    bottomInset,
                    isOnboardingStoriesItemVisible(),
                    isOrderInProgressItem(),
                    isOrderFinishedItem(),
                    tipsSelected,
                    isOrderActive()
                )
            )
        }.getOrNull()?.let { height ->
            bottomSheetController.setTrackingOrderPeekHeight(height)
        }
    }

    // Every list update is followed by a height recalculation, because several height inputs
    // depend on which items are visible.
    private fun showItems(items: List<OrderedItem>) {
        presenterView?.setItems(items)
        updateBottomSheetHeight()
    }

    // Has a side effect: while the order is not active, every rebuild dismisses the accelerator
    // dialog. The mapper's output is filtered through the feature checks and then sorted by item
    // order.
    private fun buildItems(): List<OrderedItem> {
        if (!isOrderActive()) {
            bottomSheetController.dismissAcceleratorDialog()
        }
        return filterVisibleItems(
            trackingOrderListItemMapper.createItems(
                currentMainScreenState,
                isSearchingDriver(),
                false,
                isOrderInProgressItem(),
                isOrderFinishedItem(),
                isAcceleratorShown(),
                isNearTimeOrder(),
                isDriverFoundLater(),
                false,
                false,
                currentOrderRating(),
                isOrderActive(),
                acceleratorInfo()
            )
        ).sortedWith(comparator)
    }

    // Drops the items whose feature is switched off for the current order
    private fun filterVisibleItems(items: List<OrderedItem>): List<OrderedItem> {
        return items.filter { item ->
            when (item.id) {
                "send_location_item" -> isSendLocationItemVisible()
                "payment_method_item" -> isPaymentMethodItemVisible()
                "onboarding_stories_item" -> isOnboardingStoriesItemVisible()
                "chat_with_driver_item" -> isChatWithDriverItemVisible()
                "add_order_item" -> isAddOrderItemVisible()
                "destination_item" -> isDestinationItemVisible()
                "info_cross_promo_dc_item" -> isCrossPromoItemVisible()
                else -> true
            }
        }
    }

    // The order and tips amount are read before the coroutine starts, so the request uses the
    // values from the time of the call. Loading is shown only around the setTips call. The result
    // then goes to the success or error handler.
    private fun payTips() {
        val order = order ?: return
        val tips = trackingOrderTipsSelectionHolder.getTipsAmount()
        launch {
            presenterView?.setLoading(true)
            val result = orderTipsInteractor.setTips(
                order.orderId,
                order.cityId,
                order.payment.type,
                order.price.totalPrice,
                tips,
                order.isStatusFlagged
            )
            presenterView?.setLoading(false)
            if (result.isOk) {
                processTipsPaymentSuccess(tips)
            } else {
                onTipsPaymentError(result.error)
            }
        }
    }

    // Switches tips off in a copy of the finish data and republishes it, so isOrderFinishedItem
    // turns false and the tips item is not rebuilt. When no finish data is loaded, nothing is
    // published.
    private fun processTipsPaymentSuccess(tipsAmount: Int) {
        presenterView?.setVisible(false)
        presenterView?.refresh()
        presenterView?.clearItems()
        orderFinishEntity = orderFinishEntity?.copy(tipsEnabled = false, trackingTipsEnabled = false)?.also {
            launch {
                trackingOrderFinishEntityHolder.publishFinish(it)
            }
        }
        showItems(buildItems())
        updateBottomSheetHeight()
    }

    private fun onTipsPaymentError(error: PaymentError?) {
        // Network-related errors always show the generic text; other errors show the API message,
        // or the generic text when the error is null.
        if (error != null && error.isNetworkRelated()) {
            presenterView?.showHeader(resourceUtils.getString(R.string.error_pay_tips_title), resourceUtils.getString(R.string.error_pay_tips_text))
        } else {
            presenterView?.showHeader(
                resourceUtils.getString(R.string.error_pay_tips_title),
                error?.let { apiErrorUtils.getMessageForApiError(it) } ?: resourceUtils.getString(R.string.error_pay_tips_text)
            )
        }
    }

    private fun onAccelerationOffersCountChanged(offersCount: AccelerationOffersCount) {
        val order = order
        // Reacts only to the current order and only when hasOffers differs from the stored flag.
        // For example, with the flag false and a state of hasOffers true for the same id, the flag
        // becomes true and the list is rebuilt; a repeated true is ignored.
        if (order != null && offersCount.orderId == order.orderId && offersCount.hasOffers != offersCountChanged) {
            offersCountChanged = offersCount.hasOffers
            showItems(buildItems())
        }
    }

    // Keeps the acceleration offers polled only while the screen is shown for an order that can be accelerated
    private fun refreshTitle() {
        val currentOrder = order
        if (currentOrder != null && currentOrder.status.isActive && isOrderActive() && acceleratorVisible) {
            val lastOrderId = acceleratorOrderId
            // A new request starts when no order was requested yet, when the order changed, or
            // when no request tagged ACCELERATION_TAG is pending. The same order with a pending
            // request is not requested twice.
            if (lastOrderId == null || lastOrderId != currentOrder.orderId ||
                !orderAccelerationInteractor.isRequestPending(ACCELERATION_TAG, currentOrder.orderId)
            ) {
                acceleratorJobCancel()
                acceleratorOrderId = currentOrder.orderId
                launch { orderAccelerationInteractor.getOffers(currentOrder.orderId) }
            }
            return
        }
        // Any other case (no order, inactive order or screen stopped) clears the request state.
        acceleratorJobCancel()
    }

    // Resetting the id makes the next refreshTitle issue a fresh request, and the interactor's
    // offers cache is cleared with it.
    private fun acceleratorJobCancel() {
        acceleratorOrderId = null
        orderAccelerationInteractor.clearOffersCache()
    }

    private fun observeRatingSelection() {
        // A rating chosen in the finish flow opens the rating dialog without the tips-confirm
        // title.
        trackingOrderFinishEntityHolder.getRatingFlow()
            .onEach { rating -> openRatingScreen(rating, false) }
            .launchIn(this)
        orderRatingResultHolder.getResultFlow()
            .onEach(::onOrderRatingResult)
            .launchIn(this)
    }

    private fun observeTipsSelection() {
        trackingOrderTipsSelectionHolder.getTipsAmountSelectionFlow()
            .onEach(::onTipsSelectionChanged)
            .launchIn(this)
    }

    // Null results are ignored. Otherwise the dialog is dismissed; only a non-null rating switches
    // rating off in a republished copy of the finish data, which turns isOrderInProgressItem
    // false. The list is rebuilt in both cases.
    private fun onOrderRatingResult(ratingBarResultEntity: RatingResultEntity?) {
        if (ratingBarResultEntity == null) return
        bottomSheetController.dismissRatingDialog()
        if (ratingBarResultEntity.rating != null) {
            if (ratingBarVisible) presenterView?.clearItems()
            orderFinishEntity = orderFinishEntity?.copy(ratingEnabled = false)?.also {
                launch {
                    trackingOrderFinishEntityHolder.publishFinish(it)
                }
            }
        }
        ratingBarVisible = false
        showItems(buildItems())
    }

    private fun onRouteChangeConfirmed(isConfirmed: Boolean) {
        if (isConfirmed) {
            // A fresh SearchAddressSourceInfo per confirmation becomes the token that the
            // picker-result filter compares against. It is read back into a local because a
            // mutable property cannot be smart-cast.
            searchAddressSourceInfo = SearchAddressSourceInfo()
            val sourceInfo = searchAddressSourceInfo
            if (sourceInfo != null) {
                trackingOrderScreenRouter.openAddressPicker(order, currentMainScreenState, sourceInfo)
            }
        }
    }

    private fun onTipsSelectionChanged(isTipsSelected: Boolean) {
        // The tips selection feeds both the view's visibility and the height arguments.
        tipsSelected = isTipsSelected
        presenterView?.setVisible(isTipsSelected)
        updateBottomSheetHeight()
    }

    // Needs both an order and loaded finish data, otherwise nothing opens. showTipsConfirmTitle
    // false gives no title and VERTICAL; true gives the confirm title and HORIZONTAL.
    private fun openRatingScreen(rating: Int, showTipsConfirmTitle: Boolean) {
        val order = order ?: return
        val ratingEntity = orderFinishEntity ?: return
        val title = if (showTipsConfirmTitle) {
            resourceUtils.getString(R.string.rating_v2_evaluation_curtain_evaluation_button_tips_confirm_title)
        } else {
            null
        }
        val orientation = if (!showTipsConfirmTitle) {
            Orientation.VERTICAL
        } else {
            Orientation.HORIZONTAL
        }
        val args = RatingArgs(
            order.orderId,
            order.cityId,
            ScreenType.ACTIVE_ORDER,
            title,
            null,
            !showTipsConfirmTitle,
            orientation,
            ratingEntity,
            rating,
            showTipsConfirmTitle,
            0,
            showTipsConfirmTitle,
            false
        )
        bottomSheetController.showRatingDialog(args)
    }

    private fun prepareOrderFinishInfo() {
        val order = order
        // The tips amount is reset on every call while there is no order or the screen is not in
        // TRIP_ON_WAY.
        if (order == null || currentMainScreenState != MainScreenState.TRIP_ON_WAY) {
            launch {
                trackingOrderTipsSelectionHolder.resetTipsAmount()
            }
        }
        if (order == null) return
        val lastOrderId = trackedOrderId
        // trackedOrderId is set before the coroutine starts, so repeated emissions for the same
        // order do not start a second load. The loaded data is stored and then published.
        if (lastOrderId == null || lastOrderId != order.orderId) {
            trackedOrderId = order.orderId
            launch {
                val orderFinishEntity = tipsAndRatingInteractor.getOrderFinishData(order)
                this@TrackingOrderPresenterImpl.orderFinishEntity = orderFinishEntity
                processOrderFinishEntity(orderFinishEntity)
            }
        }
    }

    private fun processOrderFinishEntity(entity: OrderFinishEntity) {
        launch {
            trackingOrderFinishEntityHolder.publishFinish(entity)
        }
    }

    private fun isOrderActive(): Boolean {
        // An order counts as active when it is not finished and either it already has an
        // acceleration cost above zero or its city allows acceleration. A null order is never
        // active.
        val order = order
        return order != null && order.status.isActive &&
            (order.price.accelerationPrice > 0 || orderAccelerationHelper.isCityAvailable(order.cityId))
    }

    // True only when the city settings enable the blacklist and the driver is not blacklisted;
    // missing settings or no driver give false.
    private fun isDriverFoundLater(): Boolean {
        val driverId = order?.driver?.id ?: return false
        return if (citySettingsInteractor.getSettings()?.isBlackListEnabled == true) !blackListInteractor.isDriverBlacklisted(driverId) else false
    }

    private fun isSearchingDriver(): Boolean {
        return false
    }

    private fun isNearTimeOrder(): Boolean {
        val currentOrder = order ?: return false
        // Needs an order, the TRIP_ON_WAY state and a city the settings interactor accepts.
        return !isSearchingDriver() && currentMainScreenState == MainScreenState.TRIP_ON_WAY && citySettingsInteractor.isCityAvailable(currentOrder.cityId)
    }

    private fun isAddOrderItemVisible(): Boolean {
        return true
    }

    private fun isDestinationItemVisible(): Boolean {
        return false
    }

    private fun isChatWithDriverItemVisible(): Boolean {
        return true
    }

    private fun isCrossPromoItemVisible(): Boolean {
        return trackingOrderFeatureToggle.isEnabled()
    }

    private fun isOnboardingStoriesItemVisible(): Boolean {
        return false
    }

    private fun isPaymentMethodItemVisible(): Boolean {
        return false
    }

    private fun isSendLocationItemVisible(): Boolean {
        // Shown only while the order status reports isOnWay; a null order gives false.
        return order?.status?.isOnWay == true
    }

    private fun isOrderInProgressItem(): Boolean {
        // The rating item needs rating to be enabled right now and not yet switched off in the
        // finish data.
        return orderFinishEntity?.let { isRatingEnabledNow() && it.ratingEnabled } ?: false
    }

    private fun isOrderFinishedItem(): Boolean {
        return orderFinishEntity?.let {
            // Also needs tips still enabled and a payment type of CASH or BUSINESS_CARD; a null
            // order or payment gives null, which is not in the set, so the result is false.
            isRatingEnabledNow() && it.tipsEnabled && order?.payment?.type in setOf(PaymentType.CASH, PaymentType.BUSINESS_CARD)
        } ?: false
    }

    private fun isRatingEnabledNow(): Boolean {
        // Rating items need the TRIP_ON_WAY state and the rating v2 flag.
        return !isSearchingDriver() && currentMainScreenState == MainScreenState.TRIP_ON_WAY && ratingFeatureToggle.isRatingV2Enabled
    }

    private fun isAcceleratorShown(): Boolean {
        // Also needs a stored rating for the current order and the on-way rating change flag.
        return !isSearchingDriver() && currentMainScreenState == MainScreenState.TRIP_ON_WAY && currentOrderRating() != null && ratingFeatureToggle.isRatingV2RateChangeOnWayEnabled
    }

    private fun currentOrderRating(): Int? {
        // Null when there is no order or no stored rating for it.
        val orderId = order?.orderId ?: return null
        return ratingInteractor.getRating(orderId)?.toInt()
    }

    private fun acceleratorInfo(): AcceleratorInfo? {
        // Null for inactive orders, so the mapper gets accelerator data only when acceleration
        // applies.
        if (!isOrderActive()) return null
        return order?.let {
            AcceleratorInfo.create(
                it,
                orderAccelerationHelper,
                !orderAccelerationInteractor.getAccelerationOffers(it.orderId).isNullOrEmpty(),
                resourceUtils,
                priceFormat
            )
        }
    }

    private fun onAddressPickerResult(result: AddressPickerResult) {
        val errorInfo = result.errorInfo
        // A successful result shows a message only when the active order was actually updated; a
        // failure shows the result's own message or a fallback text.
        if (result.isSuccessful) {
            if (result.isActiveOrderUpdated) {
                presenterView?.showMessage(resourceUtils.getString(R.string.toasts_change_dropoff_success))
            }
        } else {
            presenterView?.showMessage(result.errorMessage ?: resourceUtils.getString(R.string.error_change_drop_off_fail))
        }
    }

    override fun showPorterOptions() {
    }

    override fun closeScreen() {
    }

    override fun onTipsThanksAnimationEnd() {
    }

    companion object {
        /**
         * Tags the acceleration requests made by this screen, so refreshTitle can ask whether one
         * of its requests is still pending.
         */
        private const val ACCELERATION_TAG = "TrackingOrder"
    }
}
