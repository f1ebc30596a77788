/*
 * Runs the driver chat screen. init stores the order and driver ids and points a DriverChatHelper
 * at the order, and start, send and retry calls go on to that helper. The helper reports chat
 * status back through showState, which sets loading, resets or clears the view, and in operator
 * status shows the driver's name and car text. Driver details come from a cache when the ids
 * match; otherwise a coroutine fetches them and caches them.
 */
package app.garlalia.presenter

import android.os.Bundle
import app.chat.files.ActiveOrderState
import app.chat.files.ChatMessagesController
import app.chat.list.MessageMapper
import app.chat2.ChatView
import app.chat2.DriverChatHelper
import chat.driver2.DriverChatRepository
import app.core.resources.AppUtils
import app.core.resources.ResourceProvider
import app.driver.eta.DriverInteractor
import app.inappnotification.factory.AppNotificationFactory
import logging.Logger
import app.order.repository2.OrderRepository
import base.BaseChatPresenter
import car.utils.CarNumberFormatter
import chat.ChatStatus
import citytime.TimeZoneResolver
import com.zennomex.R
import com.zennomex.presentation.entity.DriverChatArgs
import driver2.DriverInfoListener
import errorlog.ErrorLogger
import kotlinx.coroutines.launch
import tgf.core.drivers.domain.entity.DriverEntity
import tgf.feature.inappnotification.AppNotificationController

class DriverChatPresenterImpl(
    private val driversInteractor: DriverInteractor,
    viewModelMapper: MessageMapper,
    repository: DriverChatRepository,
    chatStateController: ActiveOrderState,
    chatMessagesController: ChatMessagesController,
    signalsInteractor: OrderRepository,
    logger: Logger,
    private val resourceUtils: ResourceProvider,
    private val errorLogger: ErrorLogger,
    appCoreUtils: AppUtils,
    appNotificationController: AppNotificationController,
    appNotificationBuilder: AppNotificationFactory,
    timezoneProvider: TimeZoneResolver
) : BaseChatPresenter<DriverInfoListener>(
    resourceUtils,
    appCoreUtils,
    viewModelMapper,
    appNotificationController,
    appNotificationBuilder
),
    DriverChatPresenter, ChatView {

    /**
     * Holds the order id from init and is passed as the order id when the driver is fetched.
     */
    private var chatId: Long? = null
    private var driverId: String? = null
    /**
     * Cached driver, reused only while its id equals driverId.
     */
    private var driverInfo: DriverEntity? = null

    /**
     * Built with this presenter as its first argument, so chat status changes come back through
     * showState.
     */
    override val interactor =
        DriverChatHelper(
            this,
            repository,
            chatStateController,
            chatMessagesController,
            signalsInteractor,
            logger,
            timezoneProvider
        )

    /**
     * Must run before showState reaches operator status, since updateDriverInfo fetches nothing
     * while either id is null.
     */
    override fun init(driverChatArgs: DriverChatArgs) {
        chatId = driverChatArgs.orderId
        driverId = driverChatArgs.driverId
        interactor.setOrder(driverChatArgs.cityId, driverChatArgs.orderId)
    }

    private fun buildDriverInfoText(driverInfo: DriverEntity?): String {
        if (driverInfo == null) return ""

        val carInfo = driverInfo.carDescription
        val carNumber = driverInfo.carPlateNumber

        // Blank parts are dropped: only a plate gives the formatted plate, only a description
        // gives the description alone, both go into driver_chat_driver_info_format with the plate
        // formatted, and neither gives an empty string.
        return when {
            carInfo.isBlank() && carNumber.isBlank() -> ""
            carInfo.isBlank() -> CarNumberFormatter.formatNumber(carNumber)
            carNumber.isBlank() -> driverInfo.carDescription
            else -> {
                val formatedCarNumber = CarNumberFormatter.formatNumber(carNumber)
                resourceUtils.getFormattedString(
                    R.string.driver_chat_driver_info_format,
                    carInfo,
                    formatedCarNumber
                )
            }
        }
    }

    private fun buildDriverName(driverInfo: DriverEntity?): String {
        // A missing driver falls back to the generic common_driver string.
        return driverInfo?.fullName ?: resourceUtils.getString2(R.string.common_driver)
    }

    private fun updateDriverInfo() {
        val driver = driverInfo
        // The cache is used only when it belongs to the current driverId, so a driver that changed
        // since the last fetch triggers a new one.
        if (driver != null && driver.id == driverId) {
            presenterView?.setDriverInfo(
                buildDriverName(driver),
                buildDriverInfoText(driver)
            )
        } else {
            // Shows the placeholder name and empty car text until the fetch below completes.
            presenterView?.setDriverInfo(
                buildDriverName(null),
                buildDriverInfoText(null)
            )

            val orderId = chatId
            val driverId = driverId

            if (orderId != null && driverId != null) {
                launch {
                    val result = driversInteractor.getDriver(orderId, driverId, 0, "")

                    val driver = result.driver
                    // A failed or empty result leaves the placeholder on screen and the cache
                    // unchanged.
                    if (result.isOk && driver != null) {
                        driverInfo = driver

                        presenterView?.setDriverInfo(
                            buildDriverName(driver),
                            buildDriverInfoText(driver)
                        )
                    }
                }
            }
        }
    }

    override fun showState(state: ChatStatus) {
        // Error status stops loading and clears the driver, idle status shows loading over a reset
        // view, and operator status resets the view and fills in the driver.
        when (state) {
            is ChatStatus.ErrorStatus -> {
                presenterView?.setLoading(false)
                presenterView?.clearDriver()
            }
            ChatStatus.IdleStatus -> {
                presenterView?.setLoading(true)
                presenterView?.reset()
            }
            is ChatStatus.OperatorStatus -> {
                presenterView?.setLoading(false)
                presenterView?.reset()
                updateDriverInfo()
            }
        }
    }

    override fun attachView(view: DriverInfoListener, savedState: Bundle?) {
        super.attachView(view, savedState)
        // Runs after super.attachView, so the base class binds the view before the helper is
        // stopped.
        interactor.stop()
    }

    override fun onStop() {
        interactor.stop()
    }

    override fun showTitle(name: String) {

    }

    /**
     * Null until the first onResume, so the first resume does not call interactor.onResume and
     * only a resume after onPause does; onResume, onPause, onResume calls it once.
     */
    private var isResumed: Boolean? = null

    override fun onResume() {
        if (isResumed == false) {
            interactor.onResume()
        }
        isResumed = true
    }

    override fun onPause() {
        isResumed = false
    }

    override fun sendMessage(message: String, messageId: String?) {
        interactor.sendText(message)
    }

    override fun start() {
        interactor.start()
    }

    override fun retryMessageLoading() {
        interactor.onRefresh()
    }

    companion object
}
