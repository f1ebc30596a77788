package app.mivotro

import android.os.Bundle
import app.chat.files.ChatMessagesController
import com.zennomex.R
import app.helpers.DeviceHelper
import app.driverphone.DriverPhoneProvider
import app.driver.eta.DriverInteractor
import app.featureflags.isCallDriverAvailable
import featuretoggle.FeatureToggles
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import mainbuttons.CynoNiaButtonsView
import app.main.LoadingDriverIdentifier
import app.main.MainScreenState
import app.main.MainScreenStateController
import app.main.MainScreenView
import app.core.mvp.BasePresenter
import app.order.interactor.OrderReceiptInteractor
import app.order.domain.OrderRepository
import push.fcm.PanelState
import app.core.resources.ResourceProvider
import app.settings.AppPreferences
import tgf.core.drivers.domain.entity.DriverEntity
import tgf.core.order.domain.entity.TGFOrder

/**
 * Presenter, отвечающий за понимание, какую кнопку (и когда) следует показать на экране мейн.
 */
class ButtonActionsPresenter(
    private val chatMessagesController: ChatMessagesController,
    private val orderInteractor: OrderRepository,
    private val orderActions: OrderReceiptInteractor,
    private val callUtils: DriverPhoneProvider,
    private val mainScreenStateController: MainScreenStateController,
    private val resourceUtils: ResourceProvider,
    private val appUtils: DeviceHelper,
    private val appPrefs: AppPreferences,
    private val driversInteractor: DriverInteractor,
    private val globalMainPresenter: MainScreenView,
    private val featureToggle: FeatureToggles
) : BasePresenter<CynoNiaButtonsView>(), MivoTroView {

    private var driverInfoJob: Job? = null
    private var driverInfoRequest: LoadingDriverIdentifier? = null
    private var driverEntity: DriverEntity? = null
    private var order: TGFOrder? = null
    private var orderJob: Job? = null
    private var mainScreenState = MainScreenState.DRIVER_FOUND
    private var orderId: Long? = null

    override fun attachView(view: CynoNiaButtonsView, savedInstanceState: Bundle?) {
        super.attachView(view, savedInstanceState)
        // These flows run in the presenter's own scope, so they stop with it.
        mainScreenStateController.states
            .onEach(::onMainScreenStateChanged)
            .launchIn(this)
        orderInteractor.observeOrderErrors().onEach {
            // A null emission clears the stored order, which hides every button.
            onOrderUpdated(it?.order)
        }.launchIn(this)
    }

    private fun getChatVisibility(): PanelState {
        // Given an order, chat and driver info are mutually exclusive: chat needs the feature flag
        // and a driver without extended info, while driver info needs extended info.
        return if (order != null && (driverEntity?.hobby.isNullOrEmpty() && featureToggle.isCallDriverAvailable))
            PanelState.EXPANDED
        else
            PanelState.HIDDEN
    }

    private fun getArrivalVisibility(): PanelState {
        return order?.let {
            // The arrival button only shows for driver type 0; with no driver it stays hidden.
            if (it.driver?.type == 0)
                PanelState.EXPANDED
            else
                PanelState.HIDDEN
        } ?: PanelState.HIDDEN
    }

    private fun getDriverWaitVisibility(): PanelState {
        return order?.let {
            // The wait button shows once per order, because hideOrder records the order id after
            // the came-out notice is sent.
            if (mainScreenState == MainScreenState.DRIVER_WAIT &&
                !appPrefs.isCameOutSent(it.id) &&
                it.status.isDriverArrived
            ) {
                PanelState.EXPANDED
            } else {
                PanelState.HIDDEN
            }
        } ?: PanelState.HIDDEN
    }

    private fun getDriverInfoVisibility(): PanelState {
        return order?.let {
            if (driverEntity != null && driverEntity!!.hobby.isNotEmpty())
                PanelState.EXPANDED
            else
                PanelState.HIDDEN
        } ?: PanelState.HIDDEN
    }

    private fun hideOrder(orderId: Long) {
        // Recording the id keeps getDriverWaitVisibility hidden for this order on later updates.
        appPrefs.addCameOutOrder(orderId)
        presenterView?.clearButtons()
    }

    private fun onOrderUpdated(order: TGFOrder?) {
        this.order = order
        updateButtons()
        subscribeToUnreadCount()
        if (order != null) {
            val driver = order.driver
            driver?.let {
                loadDriverInfo(order.id, it.id, it.type,
                    order.car?.id
                )
            }
        }
    }

    private fun onMainScreenStateChanged(mainScreenState: MainScreenState) {
        this.mainScreenState = mainScreenState
        updateButtons()
    }

    private fun updateButtons() {
        // Without an attached view nothing is pushed; the state stays in fields and is applied on
        // the next update.
        val presenterView = this.presenterView ?: return
        var chatVisibility = getChatVisibility()
        var arrivedVisibility = getArrivalVisibility()
        var driverWaitVisibility = getDriverWaitVisibility()
        var driverInfoVisibility = getDriverInfoVisibility()

        // Collapse only when chat or driver info is visible together with both the arrival and
        // wait buttons. For example, with chat, arrival and wait all expanded, chat and arrival
        // become collapsed and wait stays expanded.
        if ((chatVisibility != PanelState.HIDDEN || driverInfoVisibility != PanelState.HIDDEN)
            && arrivedVisibility != PanelState.HIDDEN
            && driverWaitVisibility != PanelState.HIDDEN
        ) {
            // more than 1 button
            if (chatVisibility != PanelState.HIDDEN) {
                chatVisibility = PanelState.COLLAPSED
            }
            if (driverInfoVisibility != PanelState.HIDDEN) {
                driverInfoVisibility = PanelState.COLLAPSED
            }
            arrivedVisibility = PanelState.COLLAPSED
        }

        presenterView.setButtonStates(
            chatVisibility,
            driverInfoVisibility,
            arrivedVisibility,
            driverWaitVisibility
        )
    }

    private fun setDriverInfo(driver: DriverEntity) {
        this.driverEntity = driver
        updateButtons()
    }

    private fun subscribeToUnreadCount() {
        order.let {
            // With no order, or with chat unavailable, drop any running unread-count subscription.
            if (it == null || it.driver == null) {
                orderJob?.cancel()
                return
            }

            // Skip resubscribing while the same order's unread-count flow is still running,
            // because every order update calls this method.
            if (orderId != null && orderId == it.id && orderJob?.isActive == true) {
                return
            }

            orderJob?.cancel()
            orderId = it.id
            orderJob = chatMessagesController.getDriverMessagesStateFlow(it.id)
                .onEach(::setUnreadMessagesCount)
                .launchIn(this)
        }
    }

    private fun setUnreadMessagesCount(unreadCount: Int) {
        // The badge is capped at 99, so 150 shows as 99 and 5 stays 5.
        val countToShow = minOf(unreadCount, 99)
        presenterView?.setUnreadMessagesCount(countToShow)
    }

    private fun loadDriverInfo(
        orderId: Long, driverId: String, driverType: Int,
        regionId: String?
    ) {
        // This driver's info is already loaded, so only a change of driver triggers a fetch.
        if (driverEntity?.id == driverId) return

        // A request for this driver is already in flight, so don't restart it.
        if (driverInfoJob?.isActive == true && driverInfoRequest?.driverId == driverId) {
            return
        }

        // Cancel the previous request so a result for an older driver can't reach setDriverInfo
        // and overwrite the current one.
        driverInfoJob?.cancel()
        driverInfoRequest = LoadingDriverIdentifier(orderId, driverId, driverType, regionId)
        driverInfoJob = launch {
            val result =
                driversInteractor.getDriver(orderId, driverId, driverType, regionId.orEmpty(), DEFAULT_IMPORTANCE)
            result.driver?.let {
                setDriverInfo(it)
            }
        }
    }

    override fun onRetry() {
        presenterView?.setCallLoading(true)
        // Loading is cleared before dialing, once the phone is known.
        getDriverPhone { driverPhone ->
            presenterView?.setCallLoading(false)
            appUtils.dialPhone(driverPhone)
        }
    }

    /**
     * Получение телефона водителя с сервера
     */
    private fun getDriverPhone(onPhoneLoaded: (String) -> Unit) {
        // This reads the repository's current order, not the order field this presenter keeps.
        val order = orderInteractor.currentOrder

        // With no current order, reset the loading state and report an error without a request.
        if (order == null) {
            presenterView?.setCallLoading(false)
            presenterView?.showMessage(resourceUtils.getString(R.string.error_driver_phone_error))
            return
        }

        launch {
            val result = callUtils.fetchDriverPhone(order.id, order.cityId)

            if (result.isOk) {
                val phone = result.phone
                if (!phone.isNullOrEmpty()) {
                    onPhoneLoaded(phone)
                } else {
                    presenterView?.setCallLoading(false)
                    presenterView?.showMessage(resourceUtils.getString(R.string.error_driver_phone_error))
                }
            } else {
                presenterView?.setCallLoading(false)
                presenterView?.showMessage(
                    resourceUtils.getString(R.string.error_initial_error))
            }
        }
    }

    override fun showEmpty() {
        globalMainPresenter.showMainMenu()
    }

    override fun showProgress() {
        order?.let { order ->
            val orderId = order.id
            launch {
                val result = orderActions.sendClientNotified(orderId)
                if (result.isOk) {
                    hideOrder(orderId)
                } else {
                    presenterView?.showMessage(resourceUtils.getString(R.string.error_initial_error))
                }
            }
        }
    }

    override fun hideProgress() {
    }

    companion object {
        private const val DEFAULT_IMPORTANCE = 2
    }
}
