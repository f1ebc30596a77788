/*
 * Decides whether the chat, driver-info, call and cancel panels are expanded, collapsed or hidden
 * for the current order, and handles their clicks. When a view attaches, the presenter starts
 * collecting main-screen state and order offers. Each change updates the shared fields order,
 * driver or mainScreenState and then runs updateButtons again. A new order also restarts or
 * cancels unread-message collection, and it loads the driver's details when the driver id changes.
 * The call click fetches the driver's phone and then dials it. The came-out click notifies the
 * server and records the order id, which hides the cancel panel for that order.
 */
package fenberel

import android.os.Bundle
import app.chat.files.ChatMessagesController
import app.driver2.DriverInteractor
import app.featureflags.isCallToDriverAvailable
import app.informationscreen.di.OrderService
import app.cynonia.CynoNiaButtonsView
import app.notification.push.PanelState
import app.order.helpers.SystemActionsHelper
import app.order.interactor.OrderActions
import app.settings.AppPreferences
import app.resids.BasePresenter
import app.settings.utils.CallUtils
import app.core3.ResourceProvider
import com.zennomex.R
import featuretoggle.FeatureToggles
import app.main2.LoadingDriverIdentifier
import app.main2.MainScreenState
import app.main2.MainScreenStateController
import app.main2.MainScreenView
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import tgf.core.drivers.domain.entity.DriverEntity
import tgf.core.order.domain.entity.TGFOrder

class ButtonActionsPresenterImpl(
    private val chatMessagesController: ChatMessagesController,
    private val orderInteractor: OrderService,
    private val orderActions: OrderActions,
    private val callUtils: CallUtils,
    private val mainScreenStateController: MainScreenStateController,
    private val resourceUtils: ResourceProvider,
    private val appUtils: SystemActionsHelper,
    private val appPrefs: AppPreferences,
    private val driversInteractor: DriverInteractor,
    private val globalMainPresenter: MainScreenView,
    private val featureToggle: FeatureToggles
) : BasePresenter<CynoNiaButtonsView>(), ButtonActionsContract {

    /**
     * The latest order from orderInteractor.offers. It is null when an offer is null or has no
     * order, which hides the chat, driver-info and cancel panels.
     */
    private var order: TGFOrder? = null

    /**
     * The job and request of the driver load in flight, kept so that a second emission for the
     * same driver id does not start a duplicate request.
     */
    private var driverInfoJob: Job? = null
    private var driver: DriverEntity? = null
    private var driverInfoRequest: LoadingDriverIdentifier? = null

    /**
     * The unread collector is tied to one order id, so it is only replaced when the order changes
     * or the old job has stopped.
     */
    private var unreadMessagesJob: Job? = null
    private var unreadMessagesOrderId: Long? = null

    /**
     * The setter runs updateButtons on every assignment, even when the value is unchanged.
     */
    private var mainScreenState: MainScreenState = MainScreenState.DRIVER_FOUND
        set(value) {
            field = value
            updateButtons()
        }

    /**
     * The spinner is shown before the asynchronous lookup. Every failure branch in getDriverPhone
     * clears it, and callDriverPhone clears it on success.
     */
    override fun onCallDriverClick() {
        view?.setCallLoading(true)
        getDriverPhone(::callDriverPhone)
    }

    override fun onChatClick() {
        globalMainPresenter.openChat()
    }

    /**
     * Does nothing when no order is known. On success the order id is stored as a closed banner,
     * so getCancelOrderVisibility returns HIDDEN for this order from then on. On failure a generic
     * error is shown.
     */
    override fun onCameOutClick() {
        order?.let {
            val orderId = it.orderId
            launch {
                if (orderActions.sendClientNotified(orderId).isSuccess) {
                    storeOrderId(orderId)
                } else {
                    view?.showMessage(resourceUtils.getString2(R.string.error_initial_error))
                }
            }
        }
    }

    override fun onViewDetached() {}

    /**
     * Both collectors are launched with the presenter itself as the coroutine scope.
     */
    override fun attachView(view: CynoNiaButtonsView, savedState: Bundle?) {
        super.attachView(view, savedState)

        mainScreenStateController.stateFlow
            .onEach(::onMainScreenStateChanged)
            .launchIn(this)

        orderInteractor.offers
            .onEach {
                updateOrder(order = it?.order)
            }
            .launchIn(this)
    }

    private fun onMainScreenStateChanged(newMainScreenState: MainScreenState) {
        mainScreenState = newMainScreenState
    }

    private fun callDriverPhone(driverPhone: String) {
        view?.setCallLoading(false)
        appUtils.callNumber(driverPhone)
    }

    private fun storeOrderId(orderId: Long) {
        appPrefs.addClosedBannerId(orderId)
        view?.resetButtons()
    }

    /**
     * The order is assigned first because updateButtons and observeUnreadMessages both read
     * this.order. Driver details are requested only when the order has a driver.
     */
    private fun updateOrder(order: TGFOrder?) {
        this.order = order

        updateButtons()

        observeUnreadMessages()

        this.order?.let { orderEntity ->
            orderEntity.driver?.let { driverEntity ->
                loadDriverInfo(
                    orderId = orderEntity.orderId,
                    driverId = (driverEntity.id),
                    driverType = driverEntity.type,
                    carId = orderEntity.car?.id
                )
            }
        }
    }

    private fun setDriver(driverInfo: DriverEntity) {
        driver = driverInfo

        updateButtons()
    }

    /**
     * Skips the load if the cached driver already has this id, or if an active job is already
     * loading it. Otherwise the old job is cancelled, so a late result for the previous driver
     * cannot overwrite the new one. Example: A is cached and B arrives, so A's job is cancelled
     * and B is requested. Until B loads, the buttons still use A.
     */
    private fun loadDriverInfo(orderId: Long, driverId: String, driverType: Int, carId: String?) {
        if (driver?.id != driverId) {
            if (driverInfoJob?.isActive == true && driverInfoRequest?.driverId == driverId) return

            driverInfoJob?.cancel()
            driverInfoRequest = LoadingDriverIdentifier(orderId, driverId, driverType, carId)
            driverInfoJob = launch {
                driversInteractor.getDriver(
                    orderId = orderId,
                    driverId = driverId,
                    type = driverType,
                    carId = carId,
                    2
                ).driver?.let(::setDriver)
            }
        }
    }

    /**
     * Reads orderInteractor.order rather than the cached order field. Every failure path clears
     * the spinner and shows a message.
     */
    private fun getDriverPhone(callback: (String) -> Unit) {
        val ord = orderInteractor.order
        if (ord == null) {
            view?.setCallLoading(false)
            view?.showMessage(resourceUtils.getString2(R.string.error_driver_phone_error))
            return
        }
        launch {
            val driverInfo = callUtils.getDriverPhone(ord.orderId, ord.cityId)
            if (driverInfo.isSuccess) {
                // A null or empty phone gives the phone-specific error. A failed request gives the
                // generic error instead.
                driverInfo.phone?.takeIf { it.isNotEmpty() }?.let(callback)
                    ?: run {
                        view?.setCallLoading(false)
                        view?.showMessage(resourceUtils.getString2(R.string.error_driver_phone_error))
                    }
            } else {
                view?.setCallLoading(false)
                view?.showMessage(resourceUtils.getString2(R.string.error_initial_error))
            }
        }
    }

    private fun setUnreadMessagesCount(unreadMessagesCount: Int) {
        // Caps the badge count, for example 150 becomes 99.
        view?.setUnreadCount(unreadMessagesCount.coerceAtMost(MAX_UNREAD_MESSAGES))
    }

    /**
     * Collection runs only for orders with isStatusFlagged. A non-flagged order cancels the job
     * but keeps unreadMessagesOrderId, so a later flagged emission for the same id restarts
     * collection because the job is no longer active.
     */
    private fun observeUnreadMessages() {
        if (order?.isStatusFlagged == true) {
            val currentOrderId = order?.orderId ?: return
            if (unreadMessagesOrderId != currentOrderId ||
                unreadMessagesJob?.isActive != true
            ) {
                unreadMessagesJob?.cancel()
                unreadMessagesOrderId = order?.orderId
                unreadMessagesJob = chatMessagesController
                    .getDriverMessagesStateFlow(currentOrderId)
                    .onEach(::setUnreadMessagesCount)
                    .launchIn(this)
            }
        } else {
            unreadMessagesJob?.cancel()
        }
    }

    private fun updateButtons() {
        view?.let { cynoNiaButtonsView ->
            var chatButtonState = getChatButtonVisibility()
            var callButtonState = getDriverButtonVisibility()
            val cancelButtonState = getCancelOrderVisibility()
            var driverButtonState = getDriverInfoVisibility()

            // When all button groups are visible at once, shrink them to collapsed form
            if ((chatButtonState != PanelState.HIDDEN || driverButtonState != PanelState.HIDDEN) &&
                callButtonState != PanelState.HIDDEN &&
                cancelButtonState != PanelState.HIDDEN
            ) {
                // Example: chat EXPANDED, driver HIDDEN, call EXPANDED and cancel EXPANDED become
                // chat COLLAPSED, driver HIDDEN, call COLLAPSED and cancel EXPANDED. Hidden panels
                // stay hidden, and the cancel panel is never collapsed.
                chatButtonState = if (chatButtonState != PanelState.HIDDEN) {
                    PanelState.COLLAPSED
                } else {
                    chatButtonState
                }
                driverButtonState = if (driverButtonState != PanelState.HIDDEN) {
                    PanelState.COLLAPSED
                } else {
                    driverButtonState
                }
                callButtonState = PanelState.COLLAPSED
            }
            // The arguments are passed in the order chat, driver info, call, cancel.
            cynoNiaButtonsView.setButtonStates(
                chatButtonState,
                driverButtonState,
                callButtonState,
                cancelButtonState
            )
        }
    }

    /**
     * Shown only when the driver has no profile, which includes a driver that is not loaded yet.
     * So it is never EXPANDED together with the driver-info panel.
     */
    private fun getChatButtonVisibility() =
        if (order != null && driver?.hasProfile != true && isCallToDriverAvailable(
                featureToggle
            )
        ) {
            PanelState.EXPANDED
        } else {
            PanelState.HIDDEN
        }

    /**
     * Expanded only when the order's driver type is 0. A missing driver gives null and so HIDDEN.
     */
    private fun getDriverButtonVisibility() =
        if (order?.driver?.type == 0) {
            PanelState.EXPANDED
        } else {
            PanelState.HIDDEN
        }

    /**
     * Expanded only in DRIVER_WAIT, with an order present, its banner not closed and
     * isPickupStarted enabled. The inner return exits early with HIDDEN when there is no order.
     */
    private fun getCancelOrderVisibility(): PanelState = when {
        mainScreenState != MainScreenState.DRIVER_WAIT || appPrefs.isClosedBanner(
            orderId = order?.orderId ?: return PanelState.HIDDEN
        ) || order?.isPickupStarted?.isEnabled != true -> PanelState.HIDDEN
        else -> PanelState.EXPANDED
    }

    /**
     * Requires a loaded driver whose hasProfile is true, the opposite of the chat condition.
     */
    private fun getDriverInfoVisibility() = if (order != null && driver?.hasProfile == true) {
        PanelState.EXPANDED
    } else {
        PanelState.HIDDEN
    }

    private companion object {
        /**
         * Upper bound for the badge count passed to setUnreadCount.
         */
        private const val MAX_UNREAD_MESSAGES = 99
    }
}
