/*
 * Presenter for the driver chat screen. It forwards chat commands to a DriverChatHelper and turns
 * chat states into loading, unavailable or driver-info views. setArguments stores the order and
 * driver ids and passes the city and order to the helper; updateDriverInfo later needs both ids.
 * The driver's details are fetched once, cached in driverEntity and reused while the cached id
 * still matches driverId.
 */
package garlalia

import app.chat.ChatState
import app.chat.files.ChatMessagesController
import app.chat.storage.OrderChatState
import app.chat2.ChatMessageMapper
import app.chat3.BaseChatPresenter
import app.chat4.ChatView
import app.chat4.DriverChatHelper
import app.core3.DeviceUtils
import app.core3.ResourceProvider
import app.di.AppNotificationSource
import app.driver.view.DriverView
import app.driver2.DriverInteractor
import app.errorlogging.ErrorLogger
import app.factory.bundle.OrderFeedbackStore
import app.log.TaggedLogger
import citytime.TimeZoneResolver as CityTimeZoneProvider
import app.notification2.AppNotificationFactory
import app.profile.factory.DriverChatRepository
import car.CarNumberFormatter
import com.zennomex.R
import com.zennomex.presentation.entity.DriverChatArgs
import kotlinx.coroutines.launch
import tgf.core.drivers.domain.entity.DriverEntity

class DriverChatPresenter(
    private val driversInteractor: DriverInteractor,
    viewModelMapper: ChatMessageMapper,
    repository: DriverChatRepository,
    chatStateController: OrderChatState,
    chatMessagesController: ChatMessagesController,
    signalsInteractor: OrderFeedbackStore,
    logger: TaggedLogger,
    resourceUtils: ResourceProvider,
    private val errorLogger: ErrorLogger,
    appCoreUtils: DeviceUtils,
    appNotificationInteractor: AppNotificationSource,
    appNotificationBuilder: AppNotificationFactory,
    timezoneProvider: CityTimeZoneProvider
) : BaseChatPresenter<DriverView>(resourceUtils, appCoreUtils, viewModelMapper, appNotificationInteractor, appNotificationBuilder),
    DriverChatView,
    ChatView {

    /**
     * The helper is built with this presenter, which implements ChatView, as its first argument.
     */
    override val chatPresenter: DriverChatHelper =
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
     * The constructor parameter is also passed to the base class; keeping it here lets the two
     * build methods format texts.
     */
    private val resourceUtils = resourceUtils

    private var orderId: Long? = null
    private var driverId: String? = null

    private var driverEntity: DriverEntity? = null

    override fun showState(state: ChatState) {
        when (state) {
            ChatState.IdleState -> {
                view?.setLoading(true)
                view?.hideDriverInfo()
            }
            is ChatState.OperatorState -> {
                view?.setLoading(false)
                view?.hideDriverInfo()
                // updateDriverInfo shows a placeholder at once and may replace it when fetched
                // details arrive.
                updateDriverInfo()
            }
            is ChatState.ErrorState -> {
                view?.setLoading(false)
                view?.showDriverUnavailable()
            }
        }
    }

    override fun showTitle(name: String) {
        // stub
    }

    override fun setArguments(driverChatArgs: DriverChatArgs) {
        orderId = driverChatArgs.orderId
        driverId = driverChatArgs.driverId
        chatPresenter.setOrderContext(
            cityId = driverChatArgs.cityId,
            orderId = driverChatArgs.orderId
        )
    }

    override fun sendMessage(message: String, messageId: String?) {
        chatPresenter.sendText(message)
    }

    override fun close() {
        chatPresenter.refreshMessages()
    }

    override fun start() {
        chatPresenter.start()
    }

    override fun attachView(view: DriverView) {
        super.attachView(view)
        chatPresenter.stop()
    }

    private fun updateDriverInfo() {
        val driverEntity = driverEntity
        // The cache counts only for the current driver: with a cached driver "a" and driverId "b",
        // the generic title and an empty info line are shown, then "b" is fetched.
        if (driverEntity != null && driverEntity.id == driverId) {
            this.view?.showDriverInfo(buildDriverTitle(driverEntity), buildDriverInfo(driverEntity))
        } else {
            this.view?.showDriverInfo(buildDriverTitle(null), buildDriverInfo(null))
            val orderId = orderId
            val driverId = driverId
            // Without both ids, as before setArguments, no fetch is made and the placeholder
            // stays.
            if (orderId != null && driverId != null) {
                launch {
                    val resultEta =
                        driversInteractor.getDriver(orderId, driverId, 0, null)
                    // Only a successful result that carries a driver updates the cache and the
                    // view; a failure leaves the placeholder in place.
                    if (resultEta.isSuccess() && resultEta.driver != null) {
                        this@DriverChatPresenter.driverEntity = resultEta.driver
                        view?.showDriverInfo(buildDriverTitle(resultEta.driver), buildDriverInfo(resultEta.driver))
                    }
                }
            }
        }
    }

    private fun buildDriverInfo(driverEntity: DriverEntity?): String {
        return if (driverEntity == null) {
            ""
        } else {
            val carBrand = driverEntity.carBrand
            val carNumber = driverEntity.carNumber
            // Brand and number both blank give an empty line; only one of them gives just that
            // one, with the number formatted; both present fill the format string, as in brand
            // "Kia" with its formatted number.
            when {
                carBrand.isBlank() && carNumber.isBlank() -> ""
                carBrand.isBlank() -> {
                    CarNumberFormatter.formatNumber(carNumber)
                }
                carNumber.isBlank() -> driverEntity.carBrand
                else -> resourceUtils.formatString(R.string.driver_chat_driver_info_format, carBrand, CarNumberFormatter.formatNumber(carNumber))
            }
        }
    }

    private fun buildDriverTitle(driverEntity: DriverEntity?):String {
        // A null entity yields the generic driver label.
        return driverEntity?.name ?: resourceUtils.getString(R.string.common_driver)
    }

    companion object
}
