/*
 * Drives the order-tracking cards shown in a bottom sheet from two streams that attach subscribes
 * to. The main screen state stream decides which cards are visible and how far they expand. The
 * order change stream caches the latest CmOrder. Both streams are subscribed on the io scheduler
 * and delivered on the main thread, so the view calls and field writes run there. onViewReady
 * registers a bottom sheet callback. That callback forwards slide offsets to the global presenter,
 * and on full expansion it may cancel the driver search and log analytics using the cached order
 * and state.
 */
package com.zennomex.presentation.main.mainfragment.trackingorder.v3.presenter

import android.os.Bundle
import android.view.View
import com.zennomex.core.util.AppScheduler
import com.zennomex.core.ui.BasePresenter
import com.zennomex.domain.entity.OrderChanges
import com.zennomex.domain.order.OrderInteractor
import com.zennomex.entity.CmOrder
import app.rx.subscribeBy
import com.zennomex.logger.Analytics
import com.zennomex.presentation.common.bs.BottomSheetController
import com.zennomex.presentation.main.GlobalMainPresenter
import app.main.MainScreenState
import com.zennomex.presentation.main.MainScreenState.DRIVER_FOUND
import com.zennomex.presentation.main.MainScreenState.DRIVER_WAIT
import com.zennomex.presentation.main.MainScreenState.FINDING_DRIVER
import com.zennomex.presentation.main.MainScreenState.INIT
import com.zennomex.presentation.main.MainScreenState.PROCESSING_ORDER
import com.zennomex.presentation.main.MainScreenState.TRIP_ON_WAY
import app.main.MainScreenStateController
import com.zennomex.presentation.main.mainfragment.presenter.controller.OrderTitleController
import com.zennomex.presentation.main.mainfragment.presenter.controller.progress.DriverSearchProgressBarController
import com.zennomex.presentation.main.mainfragment.trackingorder.v3.presenter.CardType.DISCOUNT
import com.zennomex.presentation.main.mainfragment.trackingorder.v3.presenter.CardType.DRIVER_INFO
import com.zennomex.presentation.main.mainfragment.trackingorder.v3.presenter.CardType.INFO_BUBBLE
import com.zennomex.presentation.main.mainfragment.trackingorder.v3.presenter.CardType.PAYMENT
import com.zennomex.presentation.main.mainfragment.trackingorder.v3.presenter.CardType.REAR_CARS
import com.zennomex.presentation.main.mainfragment.trackingorder.v3.presenter.CardType.ROUTE
import com.zennomex.presentation.main.mainfragment.trackingorder.v3.presenter.CardType.TARIFF
import com.zennomex.presentation.main.mainfragment.trackingorder.v3.view.TrackingOrderV3View
import com.zennomex.presentation.main.mainfragment.trackingorder.v3.view.cards.CardsState
import com.zennomex.presentation.main.mainfragment.trackingorder.v3.view.cards.CardsState.Expansion
import com.evernote.android.state.State
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import timber.log.Timber

class TrackingOrderV3PresenterImpl(
    private val orderInteractor: OrderInteractor,
    private val orderTitleController: OrderTitleController,
    private val mainScreenStateController: MainScreenStateController,
    private val bottomSheetController: BottomSheetController,
    private val driverSearchProgressBarController: DriverSearchProgressBarController,
    private val globalMainPresenter: GlobalMainPresenter,
    private val analytics: Analytics,
    private val appScheduler: AppScheduler
) : BasePresenter<TrackingOrderV3View>(), TrackingOrderV3Presenter {

    @State
    var mainScreenState = INIT

    /**
     * Only set from the order stream. It stays null until an active CmOrder arrives, and analytics
     * logging is skipped while it is null.
     */
    private var currentOrder: CmOrder? = null

    override fun attach(view: TrackingOrderV3View, savedState: Bundle?) {
        super.attach(view, savedState)
        orderTitleController.start()
        // Both subscriptions are registered with addDisposable. Errors are only logged, and under
        // Rx rules an error ends that stream, so no further updates arrive from it.
        addDisposable(
            mainScreenStateController
                .observeMainScreenState()
                .subscribeOn(appScheduler.io())
                .observeOn(appScheduler.mainThread)
                .subscribeBy({ onMainScreenStateChanged(it) }, { Timber.e(it) })
        )
        addDisposable(
            orderInteractor
                .subscribeOrderChanges()
                .subscribeOn(appScheduler.io())
                .observeOn(appScheduler.mainThread)
                .subscribeBy({ onCurrentOrderChanged(it) }, { Timber.e(it) })
        )
    }

    /**
     * The title controller started in attach is stopped before the base class detaches the view.
     */
    override fun detach(view: TrackingOrderV3View) {
        orderTitleController.stop()
        super.detach(view)
    }

    private fun onMainScreenStateChanged(mainScreenState: MainScreenState) {
        this.mainScreenState = mainScreenState
        // Cards appear only for active orders. For example, DRIVER_FOUND yields seven cards from
        // INFO_BUBBLE to DISCOUNT, and TRIP_ON_WAY drops REAR_CARS and yields six. An active state
        // not listed here gets an empty list.
        val visibleCards = if (mainScreenState.hasActiveOrder()) {
            when (mainScreenState) {
                FINDING_DRIVER, PROCESSING_ORDER -> {
                    listOf(INFO_BUBBLE, TARIFF, ROUTE, PAYMENT, DISCOUNT)
                }
                DRIVER_FOUND, DRIVER_WAIT -> {
                    listOf(
                        INFO_BUBBLE, REAR_CARS, DRIVER_INFO, TARIFF, ROUTE, PAYMENT,
                        DISCOUNT
                    )
                }
                TRIP_ON_WAY -> {
                    listOf(INFO_BUBBLE, DRIVER_INFO, TARIFF, ROUTE, PAYMENT, DISCOUNT)
                }
                else -> emptyList()
            }
        } else {
            emptyList()
        }
        // FINDING_DRIVER and PROCESSING_ORDER use HALF expansion, while the driver and trip states
        // use FULLY. Every other state gets CardsState(0, Expansion.FULLY).
        val cardsState = when (mainScreenState) {
            FINDING_DRIVER, PROCESSING_ORDER -> CardsState(2, Expansion.HALF)
            DRIVER_FOUND, DRIVER_WAIT, TRIP_ON_WAY -> CardsState(2, Expansion.FULLY)
            else -> CardsState(0, Expansion.FULLY)
        }
        // The state and the card list are set before visibility and updateLayout. onOrderActive is
        // called only when an order is active. The view calls are skipped while no view is
        // attached.
        view?.setCardsState(cardsState)
        view?.setVisibleCards(visibleCards)
        view?.setCardsVisible(mainScreenState.hasActiveOrder())
        view?.updateLayout()
        if (mainScreenState.hasActiveOrder()) {
            view?.onOrderActive()
        }
    }

    private fun onCurrentOrderChanged(orderChanges: OrderChanges) {
        // A null active order, or one that is not a CmOrder, leaves the previously cached order
        // unchanged.
        orderChanges.activeOrder?.let { if (it is CmOrder) currentOrder = it }
    }

    override fun onViewReady() {
        // The callback passes slide offsets and state changes to the private helpers below.
        bottomSheetController.addCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(view: View, offset: Float) {
                notifySlideOffset(offset)
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                handleSheetState(newState)
            }
        })
    }

    override fun onDestroy() {
    }

    /**
     * Reacts only to STATE_EXPANDED. Other sheet states do nothing.
     */
    private fun handleSheetState(newState: Int) {
        if (newState == STATE_EXPANDED) {
            // Expanding the sheet while the state is FINDING_DRIVER cancels the order search
            // through the interactor.
            if (mainScreenState == FINDING_DRIVER) {
                orderInteractor.cancelOrderSearch()
            }
        }
        // Logs the cached order together with the search progress bar value read at the moment of
        // expansion.
        if (newState == STATE_EXPANDED) {
            currentOrder?.apply {
                analytics.logOrderSheetOpened(
                    this,
                    driverSearchProgressBarController.currentProgress()
                )
            }
        }
    }

    /**
     * Forwards the raw slide offset unchanged to the global main presenter.
     */
    private fun notifySlideOffset(offset: Float) {
        globalMainPresenter.onBottomSheetSlide(offset)
    }
}
