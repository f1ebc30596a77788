/*
 * Loads the driver of the current order and passes it to the subclass's showDriver. Attaching
 * subscribes to observeOrderErrors and to network events. Each snapshot cancels any running load,
 * then fetches the driver if its id differs from the cached one, or reshows the cached one. A
 * failed fetch is queued and retried on the next network-available callback.
 */
package trackingorder

import android.os.Bundle
import app.core.mvp.BasePresenter
import app.core.mvp.MessageDisplay
import app.core.resources.SchedulerProvider
import app.driver.eta.DriverInteractor
import app.main.LoadingDriverIdentifier
import app.network4.NetworkListener
import app.network4.NetworkStateManager
import app.order.domain.OrderRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import tgf.core.drivers.domain.entity.DriverEntity
import app.order.state.OrderStateSnapshot

/**
 * Загружает и показывает водителя текущего заказа
 */
public abstract class BaseTrackingOrderDriverInfoPresenter<T : MessageDisplay> internal constructor(
	private val driversInteractor: DriverInteractor,
	private val orderInteractor: OrderRepository,
	private val networkStateManager: NetworkStateManager,
	private val appScheduler: SchedulerProvider,
) : BasePresenter<T>(), NetworkListener {

	/**
	 * Set only when a fetch fails, and cleared by every snapshot and by each retry, so one failure
	 * queues at most one retry.
	 */
	private var pendingDriverInfo: LoadingDriverIdentifier? = null

	/**
	 * Last driver fetched successfully, kept across snapshots so an unchanged driver id is reshown
	 * without a new request.
	 */
	private var driver: DriverEntity? = null
	private var loadDriverJob: Job? = null
	
	protected abstract fun showDriver(driverEntity: DriverEntity)

	private fun loadDriverInfo(orderId: Long, driverId: String, driverType: Int, carId: String?) {
		// Cancel first so a slower earlier request cannot overwrite the driver of a newer order.
		loadDriverJob?.cancel()
		loadDriverJob = launch {
			val driverResult = driversInteractor.getDriver(orderId, driverId, driverType, carId.orEmpty(), 2)
			when {
				// An ok result with a null driver neither shows anything nor queues a retry.
				driverResult.isOk -> {
					val driver = driverResult.driver
					if (driver != null) {
						this@BaseTrackingOrderDriverInfoPresenter.driver = driver
						showDriver(driver)
					}
				}
				// запомним водителя, чтобы повторить загрузку при появлении сети
				else -> pendingDriverInfo = LoadingDriverIdentifier(orderId, driverId, driverType, carId)
			}
		}
	}

	private fun onCurrentOrderChanged(wrapper: OrderStateSnapshot?) {
		pendingDriverInfo = null
		loadDriverJob?.cancel()
		val order = wrapper?.order ?: return
		val orderDriver = order.driver ?: return

		// Example: with driver A cached, a snapshot carrying driver B starts a fetch, while a
		// snapshot carrying A again only calls showDriver.
		if (driver?.id != orderDriver.id) {
			loadDriverInfo(
				orderId = order.id,
				driverId = orderDriver.id,
				driverType = orderDriver.type,
				carId = order.car?.id
			)
		} else {
			driver?.let { showDriver(it) }
		}
	}

	private fun restorePendingDriverInfo() {
		val identifier = pendingDriverInfo
		pendingDriverInfo = null
		identifier?.let { loadDriverInfo(it.orderId, it.driverId, it.driverType, it.carId) }
	}

	override fun onNetworkLost() {}

	override fun onNetworkAvailable() {
		restorePendingDriverInfo()
	}

	override fun detachView(view: T) {
		super.detachView(view)
		networkStateManager.removeListener(this)
	}

	override fun attachView(view: T, savedState: Bundle?) {
		super.attachView(view, savedState)
		orderInteractor.observeOrderErrors().onEach(::onCurrentOrderChanged).launchIn(this)
		networkStateManager.addListener(this)
	}

	private companion object
}
