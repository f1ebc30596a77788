package app.calnetix

import app.core.events.SingleLiveEvent2
import app.core.resources.ResourceProvider
import app.core.ui.BaseViewModel2
import app.core.ui.ViewEvent
import app.core.ui.SingleUserEvent as ViewEvent2
import app.datetime.DateFormatUtils
import logging.Logger
import app.main.MainScreenState
import app.main.MainScreenStateController
import app.navigation2.ActivityNavigation
import app.navigation2.BackAction
import app.main.controller.MainControlsVisibilityController
import activeorders.ActiveOrdersRepository as ActiveOrdersInteractor
import addressresources.AddressesResourceUtils
import address3.AddressUtils
import citytime.TimeZoneResolver as TimeZoneProvider
import com.zennomex.R
import com.zennomex.presentation.historyorder.list.view.HistoryOrdersActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal class ScheduledOrderViewModel(
    private val resourceUtils: ResourceProvider,
    private val addressesResourceUtils: AddressesResourceUtils,
    private val mainScreenStateController: MainScreenStateController,
    private val activeOrdersInteractor: ActiveOrdersInteractor,
    private val mainControlsVisibilityController: MainControlsVisibilityController,
    private val timezoneProvider: TimeZoneProvider,
) : BaseViewModel2<ScheduledOrderSubstate>() {

    private val resetEvents: SingleLiveEvent2<Unit> = SingleLiveEvent2.create()

    private var activeOrderJob: Job? = null

    /**
     * A change in either active orders or the main screen state triggers a recheck.
     */
    init {
        merge(activeOrdersInteractor.getOrdersFlow(), mainScreenStateController.states)
            .onEach { checkActiveOrder() }
            .launchIn(scope)
    }

    private fun checkActiveOrder() {
        // Each trigger cancels the pending check and waits 25 ms, so a burst of emissions from
        // both flows gives one recompute using the latest values.
        activeOrderJob?.cancel()
        activeOrderJob = scope.launch {
            delay(25)
            if (isActive) {
                val activeOrders = activeOrdersInteractor.getOrdersFlow().value
                // The panel needs exactly one active order, and that order must be scheduled. Zero
                // or several active orders leave it hidden.
                val order = if (activeOrders.size == 1 && activeOrders.first().status.isUpcomingOrder) {
                    activeOrders.first()
                } else {
                    null
                }

                Logger.log("Scheduled order is ${order?.id}")

                val screenState = mainScreenStateController.currentState
                // It is also shown only while the main screen is in ORDER_ADDRESSES.
                val substate = if (order != null
                    && screenState == MainScreenState.ORDER_ADDRESSES) {
                    // A missing or blank drop-off address falls back to the by-instruction text.
                    val origin = AddressUtils.firstDropOff(order.dropOffAddresses)?.takeIf { !it.getFullText().isNullOrEmpty() }
                        ?.let { AddressUtils.getDisplayName(it, addressesResourceUtils) }
                        ?: resourceUtils.getString(R.string.address_by_instruction)
                    val pickupTime = DateFormatUtils.formatRelativeDate(order.date,
                        order.date.timeZone, resourceUtils, true, 10 * 60 * 1000L)
                    // The shared visibility flag is set in both branches, so it always matches the
                    // substate emitted below.
                    mainControlsVisibilityController.notifyScheduledOrderPanelViewVisibilityChanged(true)
                    ScheduledOrderSubstate(true, origin, pickupTime)
                } else {
                    mainControlsVisibilityController.notifyScheduledOrderPanelViewVisibilityChanged(false)
                    ScheduledOrderSubstate(false, null, null)
                }
                mutableState.emit(substate)
            }
        }
    }

    override fun onEvent(event: ViewEvent): Boolean {
        if (event is BackAction) {
            // Back is consumed here (returns true) and posts a reset event; it is not passed on to
            // the superclass.
            resetEvents.post(Unit)
            return true
        }
        return super.onEvent(event)
    }

    override fun onSingleEvent(event: ViewEvent2): Boolean = when (event) {
        is ScheduledOrderClickEvent -> {
            val nav = ActivityNavigation.withIntentFactory { activity ->
                HistoryOrdersActivity.createIntent(activity)
            }
            eventChannel.tryEmit(nav)
        }
        else -> super.onSingleEvent(event)
    }

    /**
     * The panel starts hidden with no texts until the first check runs.
     */
    override fun createInitialState(): ScheduledOrderSubstate {
        return ScheduledOrderSubstate(false, null, null)
    }
}
