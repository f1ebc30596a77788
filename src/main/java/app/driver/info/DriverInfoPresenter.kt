/*
 * Shows the assigned driver's car on the tracking screen. Driver data arrives in showDriver from
 * the shared tracking base presenter. The plate is then formatted, highlighted and paired with a
 * background chosen from its formatted shape.
 */
package app.driver.info

import app.core.resources.SchedulerProvider
import app.driver.eta.DriverInteractor
import app.driverinfo.DriverCarInfoView
import app.network4.NetworkStateManager
import app.order.domain.OrderRepository
import car.utils.CarNumberFormatter
import com.zennomex.R
import tgf.core.drivers.domain.entity.DriverEntity
import trackingorder.BaseTrackingOrderDriverInfoPresenter

class DriverInfoPresenter(
    driversInteractor: DriverInteractor,
    orderInteractor: OrderRepository,
    networkStateManager: NetworkStateManager,
    appScheduler: SchedulerProvider
) : BaseTrackingOrderDriverInfoPresenter<DriverCarInfoView>(driversInteractor, orderInteractor, networkStateManager, appScheduler),
    DriverInfoContract {

    override fun showDriver(driverEntity: DriverEntity) {
        val carNumber = driverEntity.carPlateNumber
        // The plate is formatted once, and both the highlighted text and the background check use
        // the formatted value rather than the raw one.
        val formattedNumber = CarNumberFormatter.formatNumber(carNumber)
        presenterView?.setDriverCarInfo(
            driverEntity.carDescription,
            CarNumberFormatter.highlightCarNumber(formattedNumber),
            getCarNumberBackground(CarNumberFormatter.hasThreeParts(formattedNumber))
        )
    }

    /**
     * Yellow background when CarNumberFormatter.hasThreeParts reports three parts for the
     * formatted plate, the common one otherwise.
     */
    private fun getCarNumberBackground(isYellowCarNumber: Boolean): Int {
        return if (isYellowCarNumber) R.drawable.bg_yellow_car_number else R.drawable.bg_common_car_number
    }

}
