/*
 * Abstract presenter that keeps a view's driver details matched to the current order. On attach it
 * collects orderInteractor offers and registers for network changes. Each order change cancels any
 * running load, then either fetches that order's driver or passes the cached one to onDriverLoaded
 * again. A failed fetch is remembered and retried once the network becomes available.
 */
package telrodex

import android.os.Bundle
import app.core3.SchedulerProvider
import app.main2.LoadingDriverIdentifier
import app.driver2.DriverInteractor
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.resids.BasePresenter
import app.resids.MvpView
import network.NetworkStateListener
import app.network4.NetworkStateManager
import app.informationscreen.di.OrderService
import app.order.state.OrderWithState
import tgf.core.drivers.domain.entity.DriverEntity

abstract class TrackingOrderDriverInfoPresenter<T : MvpView>(
    private val driversInteractor: DriverInteractor,
    private val orderInteractor: OrderService,
    private val networkStateManager: NetworkStateManager,
    private val appScheduler: SchedulerProvider
) : BasePresenter<T>(), NetworkStateListener {

    /**
     * Request saved after a failed fetch; it is cleared on any order change and when it is
     * retried.
     */
    private var pendingDriverInfo: LoadingDriverIdentifier? = null
    private var driver: DriverEntity? = null
    private var loadJob: Job? = null

    protected abstract fun onDriverLoaded(driverEntity: DriverEntity)

    private fun loadDriverInfo(orderId: Long, driverId: String, type: Int, carId: String?) {
        // Cancelling the previous job first means only the newest request can set driver.
        loadJob?.cancel()
        loadJob = launch {
            val result = driversInteractor.getDriver(orderId, driverId, type, carId, 2)
            if (result.isSuccess) {
                result.driver?.let { resultDriver ->
                    driver = resultDriver
                    onDriverLoaded(resultDriver)
                }
            } else {
                // Only failures are queued; a success with no driver leaves nothing to retry.
                pendingDriverInfo = LoadingDriverIdentifier(orderId, driverId, type, carId)
            }
        }
    }

    private fun onCurrentOrderChanged(wrapper: OrderWithState?) {
        pendingDriverInfo = null
        loadJob?.cancel()
        val order = wrapper?.order ?: return
        order.driver?.also { smDriver ->
            if (driver?.id != smDriver.id) {
                loadDriverInfo(
                    order.orderId,
                    smDriver.id,
                    smDriver.type,
                    order.car?.id
                )
            } else {
                driver?.also { onDriverLoaded(it) }
            }
        }
    }

    private fun loadPendingDriverInfo() {
        val info = pendingDriverInfo
        // Cleared before loading so a second network callback cannot start the same request again;
        // a new failure queues it once more.
        pendingDriverInfo = null
        info ?: return
        loadDriverInfo(info.orderId, info.driverId, info.driverType, info.carId)
    }

    override fun onNetworkLost() {
    }

    override fun onNetworkAvailable() {
        loadPendingDriverInfo()
    }

    override fun detachView(view: T) {
        super.detachView(view)
        networkStateManager.removeListener(this)
    }

    override fun attachView(view: T, savedState: Bundle?) {
        super.attachView(view, savedState)
        orderInteractor.getOffers().onEach(::onCurrentOrderChanged).launchIn(this)
        networkStateManager.addListener(this)
    }

    private companion object
}
