/*
 * Builds and maintains the list of cards in the active-order bottom sheet, and drives the sheet's
 * peek height, scrim alpha, top offset and chat message counter. When the view is created, three
 * streams (main screen state, active order, client info) store their latest values in fields, and
 * a combiner then rebuilds a filtered, sorted item list from those fields. Two more streams handle
 * route-change confirmations and address-picker results; a source-info token pairs them. onStart
 * and onStop toggle the attached flag that gates the message counter, and all subscriptions are
 * disposed when the view is destroyed.
 */
package com.zennomex.presentation.main.mainfragment.trackingorder.v2.presenter

import android.os.Bundle
import android.view.View
import androidx.collection.SparseArrayCompat
import com.zennomex.R
import com.zennomex.client.data.dto.CanOrderMoreOption
import com.zennomex.client.domain.entity.CmFullClientInfo
import com.zennomex.clientinfo.domain.interactor.ClientInteractor
import com.zennomex.core.ui.BasePresenter
import com.zennomex.core.ui.scrim.ScrimScreenAlphaController
import com.zennomex.core.util.AppScheduler
import app.core.resources.ResourceProvider
import com.zennomex.core.util.rx.subscribeSafely
import com.zennomex.domain.order.OrderInteractor
import com.zennomex.entity.CmOrder
import tgf.core.constants.OrderStatus
import com.zennomex.feature.address.picker.api.domain.entity.AddressPickerResult
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressSourceInfo
import com.zennomex.feature.address.search.api.domain.interactor.SearchAddressInteractor
import com.zennomex.feature.emergency.help.toggle.EmergencyHelpFeatureToggle
import com.zennomex.feature.onboarding.stories.interactor.OnboardingStoryInteractor
import com.zennomex.feature.onboarding.stories.toggle.OnboardingStoryToggle
import com.zennomex.feature.onboarding.story.data.entity.OnboardingStoryTrigger
import com.zennomex.feature.trackingorder.api.ui.items.*
import com.zennomex.feature.trackingorder.api.ui.list.adapter.holder.factory.TrackingOrderViewHolderFactory
import com.zennomex.feature.trackingorder.api.ui.list.model.TrackingOrderListItem
import com.zennomex.feature.trackingorder.api.ui.toggle.TrackingOrderFeatureToggle
import com.zennomex.logger.Analytics
import app.main.MainScreenState
import app.main.MainScreenStateController
import com.zennomex.presentation.main.common.trackingorder.feature.counter.MessageCounterController
import com.zennomex.presentation.main.common.trackingorder.feature.launcher.TrackingOrderFeatureLauncher
import com.zennomex.presentation.main.mainfragment.presenter.controller.OrderTitleController
import com.zennomex.presentation.main.mainfragment.presenter.controller.progress.DriverSearchProgressBarController
import com.zennomex.presentation.main.mainfragment.trackingorder.v2.presenter.mapper.TrackingOrderListItemMapper
import com.zennomex.presentation.main.mainfragment.trackingorder.v2.view.TrackingOrderV2View
import com.zennomex.presentation.main.mainfragment.trackingorder.v2.view.router.TrackingOrderRouter
import com.zennomex.ui.bottomsheet.controller.BottomSheetController
import com.evernote.android.state.State
import com.google.android.material.bottomsheet.BottomSheetBehavior
import io.reactivex.Observable
import io.reactivex.functions.Function3
import timber.log.Timber
import kotlin.reflect.KClass

/**
 * factoriesMap is keyed by view type id, matching the values of createItemTypeIdMap, and
 * featureLaunchersMap is keyed by TrackingOrderListItem.id.
 */
class TrackingOrderV2PresenterImpl(
    private val factoriesMap: Map<Int, TrackingOrderViewHolderFactory>,
    private val featureLaunchersMap: Map<String, TrackingOrderFeatureLauncher>,
    private val trackingOrderListItemMapper: TrackingOrderListItemMapper,
    private val orderInteractor: OrderInteractor,
    private val clientInteractor: ClientInteractor,
    private val tariffsDataInteractor: TariffsDataInteractor,
    private val searchAddressInteractor: SearchAddressInteractor,
    private val onboardingStoryInteractor: OnboardingStoryInteractor,
    private val scrimScreenAlphaController: ScrimScreenAlphaController,
    private val orderTitleController: OrderTitleController,
    private val mainScreenStateController: MainScreenStateController,
    private val bottomSheetController: BottomSheetController,
    private val driverSearchProgressBarController: DriverSearchProgressBarController,
    private val trackingOrderV2ScreenRouter: TrackingOrderRouter,
    private val trackingOrderV2MessageCounterController: MessageCounterController,
    private val trackingOrderFeatureToggle: TrackingOrderFeatureToggle,
    private val onboardingStoryToggle: OnboardingStoryToggle,
    private val emergencyHelpFeatureToggle: EmergencyHelpFeatureToggle,
    private val analytics: Analytics,
    private val appScheduler: AppScheduler,
    private val resourceUtils: ResourceProvider
) : BasePresenter<TrackingOrderV2View>(), TrackingOrderPresenter {

    /**
     * Written by the order stream's doOnNext on the main thread, and read by buildItems, the click
     * handler, analytics and route change.
     */
    private var currentOrder: CmOrder? = null
    /**
     * Stays null until the first client info emission, and several visibility checks treat null in
     * their own way.
     */
    private var clientInfo: CmFullClientInfo? = null
    /**
     * True between onStart and onStop; refreshMessageCounter shows the counter only while it is
     * set.
     */
    private var isAttached = false
    private var isBottomSheetCallbackAdded = false

    @State
    var currentMainScreenState = MainScreenState.INIT

    /**
     * Serves as the upper bound for the view's top offset while the sheet slides.
     */
    @State
    var topOffset: Int = 0
        private set

    /**
     * Marked volatile because onRouteChangeConfirmed writes it on the main thread, while the
     * address results stream reads and clears it on whichever thread delivers those results.
     */
    @Volatile
    @State
    var searchAddressSourceInfo: SearchAddressSourceInfo? = null

    private val itemComparator = OrderComparator()

    /**
     * Every subscription made here is tied to the view's lifetime through disposeOnDestroyView.
     */
    override fun onViewCreated(view: TrackingOrderV2View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        view.initItemViews(createItemTypeIdMap(), createFactoriesSparseArray())

        orderTitleController.start()

        // combineLatest emits only after all three sources have emitted once, so no items appear
        // until there is an active CmOrder. The combiner ignores its arguments and reads the
        // fields, which each source's doOnNext has already updated by the time the value reaches
        // it.
        Observable.combineLatest(
            mainScreenStateController.observeState()
                .subscribeOn(appScheduler.io)
                .observeOn(appScheduler.mainThread)
                .doOnNext {
                    // A state change can alter the peek height and whether the counter may show,
                    // so both are refreshed here.
                    currentMainScreenState = it
                    updatePeekHeight()
                    refreshMessageCounter()
                }
                .observeOn(appScheduler.computation),
            orderInteractor.observeOrderChanges()
                .filter { it.activeOrder is CmOrder }
                .map { it.activeOrder as CmOrder }
                .observeOn(appScheduler.mainThread)
                .doOnNext {
                    currentOrder = it
                    refreshMessageCounter()
                }
                .observeOn(appScheduler.computation)
                .subscribeOn(appScheduler.computation),
            clientInteractor.observeClientInfo()
                .doOnNext { clientInfo = it }
                .subscribeOn(appScheduler.computation),
            Function3<MainScreenState, CmOrder, CmFullClientInfo, List<TrackingOrderListItem>> { _, _, _ ->
                buildItems()
            })
            .distinctUntilChanged()
            .subscribeOn(appScheduler.computation)
            .observeOn(appScheduler.mainThread)
            .subscribeSafely(::setItems, Timber::e)
            .disposeOnDestroyView()

        // Only results tagged with the token created in onRouteChangeConfirmed pass, and clearing
        // the token afterwards means a single result is handled per opening.
        searchAddressInteractor.observeResults()
            .filter { it.searchAddressSourceInfo == searchAddressSourceInfo }
            .doOnNext {
                searchAddressSourceInfo = null
            }
            .map { it.pickerResult }
            .subscribeOn(appScheduler.computation)
            .observeOn(appScheduler.mainThread)
            .subscribeSafely(::onAddressPickerResult, Timber::e)
            .disposeOnDestroyView()

        trackingOrderV2ScreenRouter
            .observeRouteChange()
            .subscribeOn(appScheduler.computation)
            .observeOn(appScheduler.mainThread)
            .subscribeSafely(::onRouteChangeConfirmed, Timber::e)
            .disposeOnDestroyView()
    }

    /**
     * Stops the title controller and hides the counter before the base class tears down the view
     * and disposes the streams.
     */
    override fun onDestroyView(view: TrackingOrderV2View) {
        orderTitleController.stop()
        resetMessageCounter()
        super.onDestroyView(view)
    }

    /**
     * Counter visibility depends on isAttached, so it is refreshed right after the flag is set.
     */
    override fun onStart() {
        isAttached = true
        refreshMessageCounter()
        // The callback is added only on the first onStart, so repeated starts do not stack it.
        if (!isBottomSheetCallbackAdded) {
            isBottomSheetCallbackAdded = true
            bottomSheetController.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    onBottomSheetSlide(slideOffset)
                }

                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    onBottomSheetStateChanged(newState)
                }
            })
        }
    }

    /**
     * Hides the counter whatever the current state is.
     */
    override fun onStop() {
        isAttached = false
        resetMessageCounter()
    }

    /**
     * The setter is private, so this is the only way to change the bound that onBottomSheetSlide
     * caps the offset to.
     */
    override fun updateTopOffset(topOffset: Int) {
        if (this.topOffset != topOffset) {
            this.topOffset = topOffset
        }
    }

    /**
     * Items with no launcher for their id do nothing. currentOrder is passed as is and may be
     * null.
     */
    override fun onItemClick(listItem: TrackingOrderListItem, position: Int, index: Int) {
        featureLaunchersMap[listItem.id]?.let { view?.openFeature(it, listItem, currentOrder, position, index) }
    }

    // Extra peek height that makes room for the onboarding stories row
    private val peekHeightPadding: Int by lazy {
        (resourceUtils.getDimensionPixelSize(R.dimen.margin_16dp) +
                resourceUtils.getDimensionPixelSize(R.dimen.onboarding_story_cell_height) * .8f)
            .toInt()
    }

    /**
     * The mapper supplies the candidate items for the current state. Items whose ids are listed in
     * Items are kept only if their visibility check passes, and all other ids are always kept. The
     * stable sort by order keeps the mapper's order for ties.
     */
    private fun buildItems(): List<TrackingOrderListItem> {
        val prototypes = trackingOrderListItemMapper.map(currentMainScreenState, isOrderTariffAvailable(), emergencyHelpFeatureToggle.isEnabled())
        return prototypes.filter {
            when (it.id) {
                Items.ID_SEND_LOCATION -> isSendLocationVisible()
                Items.ID_PAYMENT_METHOD -> isPaymentMethodVisible()
                Items.ID_ONBOARDING_STORY -> isOnboardingStoryShown()
                Items.ID_CHAT_WITH_DRIVER -> hasOrderComment()
                Items.ID_ADD_ORDER -> canOrderMore()
                Items.ID_CROSS_PROMO_DC -> isCrossPromoDcEnabled()
                else -> true
            }
        }.sortedWith(itemComparator)
    }

    /**
     * Maps each item class to the view type id that the view uses to pick a factory from the
     * sparse array.
     */
    private fun createItemTypeIdMap(): Map<KClass<*>, Int> {
        return mapOf(
            TitleItem::class to R.id.item_title,
            HorizontalProgressBarItem::class to R.id.item_horizontal_progress_bar,
            SendLocationItem::class to R.id.item_send_location,
            AddOrderItem::class to R.id.item_add_order,
            CommonElementItem::class to R.id.item_common_element,
            DividerItem::class to R.id.item_divider,
            ShortCarInfoItem::class to R.id.item_short_car_info,
            ButtonActionsItem::class to R.id.item_button_actions,
            DriverComplimentsItem::class to R.id.item_driver_compliments,
            RemainingItem::class to R.id.item_remaining,
            ChatWithDriverItem::class to R.id.item_chat_with_driver,
            CrossPromoDcItem::class to R.id.item_cross_promo_dc,
            OnboardingStoryItem::class to R.id.item_onboarding_story
        )
    }

    private fun createFactoriesSparseArray() = factoriesMap.toSparseArray()

    /**
     * False when there is no order, no tariff group id, or the tariff is not available.
     */
    private fun isOrderTariffAvailable() = currentOrder?.tariffGroupId?.let(tariffsDataInteractor::isAvailable) == true

    /**
     * True when client info has not arrived yet; only HIDE_BUTTON hides the add-order item.
     */
    private fun canOrderMore() = clientInfo?.canOrderMoreOption != CanOrderMoreOption.HIDE_BUTTON

    /**
     * Depends on the order's chatId: the item is hidden when it is null or empty.
     */
    private fun hasOrderComment() = !currentOrder?.chatId.isNullOrEmpty()

    private fun isCrossPromoDcEnabled() = trackingOrderFeatureToggle.isDcEnabled()

    /**
     * Requires both the feature toggle and an available ActiveOrderCurtain trigger.
     */
    private fun isOnboardingStoryShown(): Boolean {
        val isToggleEnabled = onboardingStoryToggle.isEnabled()
        val isTriggerAvailable = onboardingStoryInteractor.isTriggerAvailable(OnboardingStoryTrigger.ActiveOrderCurtain)
        return isToggleEnabled && isTriggerAvailable
    }

    /**
     * Visible unless the order explicitly forbids changing the payment method; a missing order or
     * flag counts as visible.
     */
    private fun isPaymentMethodVisible() = currentOrder?.isChangePaymentMethodForbidden?.not() ?: true

    /**
     * Both the order and the client must ask for follow-me. The status check applies only when the
     * order's tariff is available; otherwise the status is ignored.
     */
    private fun isSendLocationVisible(): Boolean {
        val isNeedShowFollowMe = currentOrder?.isNeedShowFollowMe == true && clientInfo?.isNeedShowFollowMe == true
        val allowedStates = setOf(OrderStatus.LATER_R, OrderStatus.R, OrderStatus.ASAP_R, OrderStatus.H,
            OrderStatus.A, OrderStatus.LATER_R, OrderStatus.ASAP_A_BUSY, OrderStatus.ASAP_A_THIS, OrderStatus.RC)
        val isAllowedState = currentOrder?.status in allowedStates
        return when (isOrderTariffAvailable()) {
            false -> isNeedShowFollowMe
            true -> isNeedShowFollowMe && isAllowedState
        }
    }

    /**
     * Nothing happens while no view is attached. A success that did not update the active order
     * shows no message. A failure shows the result's own message or, when there is none, a generic
     * one.
     */
    private fun onAddressPickerResult(result: AddressPickerResult) {
        view?.let {
            if (result.isSuccessful) {
                when {
                    result.isActiveOrderUpdated ->
                        it.showErrorMessage(resourceUtils.getString(R.string.success_change_drop_off_addresses))
                }
            } else {
                it.showErrorMessage(result.errorMessage ?: resourceUtils.getString(R.string.fail_change_drop_off_addresses))
            }
        }
    }

    /**
     * Orders items by ascending order value.
     */
    private class OrderComparator : Comparator<TrackingOrderListItem> {
        override fun compare(o1: TrackingOrderListItem, o2: TrackingOrderListItem) = o1.order.compareTo(o2.order)
    }

    /**
     * The offset grows 1.5 times faster than the slide and is capped at topOffset. Example:
     * topOffset 100 with slideOffset 0.4 gives 60, while 0.8 gives 120, which is capped to 100.
     * The scrim alpha is clamped so it never goes below zero.
     */
    private fun onBottomSheetSlide(slideOffset: Float) {
        val updatedOffset = (topOffset * slideOffset * 1.5f).toInt().coerceAtMost(topOffset)
        view?.setTopOffset(updatedOffset)
        scrimScreenAlphaController.setAlpha(slideOffset.coerceAtLeast(0f))
    }

    /**
     * Expanding the sheet while searching for a driver cancels the search. Every expansion with an
     * order present is also reported to analytics together with the progress bar state.
     */
    private fun onBottomSheetStateChanged(newState: Int) {
        if (newState == BottomSheetBehavior.STATE_EXPANDED && currentMainScreenState == MainScreenState.FINDING_DRIVER) {
            orderInteractor.cancelDriverSearch()
        }
        if (newState == BottomSheetBehavior.STATE_EXPANDED) {
            currentOrder?.apply { analytics.trackBottomSheetState(this, driverSearchProgressBarController.getProgressBarState()) }
        }
    }

    /**
     * A fresh SearchAddressSourceInfo is created for each confirmed opening, so the results filter
     * in onViewCreated accepts only the result for this request.
     */
    private fun onRouteChangeConfirmed(isConfirmed: Boolean) {
        if (isConfirmed) {
            analytics.trackSearchAddressOpened(MainScreenState.toAnalyticsName(currentMainScreenState), "dropoff")
            searchAddressSourceInfo = SearchAddressSourceInfo()
            searchAddressSourceInfo?.let { trackingOrderV2ScreenRouter.openRouteChange(currentOrder, currentMainScreenState, it) }
        }
    }

    /**
     * States not listed leave the peek height unchanged. The story padding is added only when the
     * state supports stories and the story item is shown.
     */
    private fun updatePeekHeight() {
        when (currentMainScreenState) {
            MainScreenState.FINDING_DRIVER, MainScreenState.PROCESSING_ORDER -> R.dimen.bs_tracking_order_v2_finding_driver_peek_height
            MainScreenState.DRIVER_FOUND -> R.dimen.bs_tracking_order_v2_driver_found_peek_height
            MainScreenState.DRIVER_WAIT -> R.dimen.bs_tracking_order_v2_driver_waiting_peek_height
            MainScreenState.TRIP_ON_WAY -> getTripOnWayPeekHeightRes()
            else -> null
        }?.let(resourceUtils::getDimensionPixelSize)?.let {
            val peekHeight = if (currentMainScreenState.supportsOnboardingStory() && isOnboardingStoryShown()) {
                it + peekHeightPadding
            } else {
                it
            }
            bottomSheetController.setPeekHeight(peekHeight)
        }
    }

    /**
     * The trip-on-way height has a separate dimension for when the cross-promo DC toggle is on.
     */
    private fun getTripOnWayPeekHeightRes(): Int {
        return if (trackingOrderFeatureToggle.isDcEnabled()) R.dimen.bs_tracking_order_v2_trip_on_way_peek_height_with_dc
        else R.dimen.bs_tracking_order_v2_trip_on_way_peek_height
    }

    private fun setItems(items: List<TrackingOrderListItem>) {
        view?.setItems(items)
    }

    /**
     * The counter is updated only when the state supports it and the presenter is started; in
     * every other case it is hidden.
     */
    private fun refreshMessageCounter() {
        if (currentMainScreenState.supportsMessageCounter() && isAttached) {
            trackingOrderV2MessageCounterController.updateCounter(currentOrder)
        } else {
            resetMessageCounter()
        }
    }

    private fun resetMessageCounter() {
        trackingOrderV2MessageCounterController.hideCounter()
    }

    /**
     * Presized to the map's size, since every entry is copied.
     */
    private fun <V> Map<Int, V>.toSparseArray(): SparseArrayCompat<V> {
        return SparseArrayCompat<V>(size).apply {
            forEach { (key, value) ->
                put(key, value)
            }
        }
    }

    /**
     * These ids must match the TrackingOrderListItem.id values produced by the mapper, or
     * buildItems will not apply their visibility checks.
     */
    private object Items {
        const val ID_SEND_LOCATION = "send_location_item"
        const val ID_PAYMENT_METHOD = "payment_method_item"
        const val ID_ONBOARDING_STORY = "onboarding_stories_item"
        const val ID_CHAT_WITH_DRIVER = "chat_with_driver_item"
        const val ID_ADD_ORDER = "add_order_item"
        const val ID_CROSS_PROMO_DC = "info_cross_promo_dc_item"
    }
}
