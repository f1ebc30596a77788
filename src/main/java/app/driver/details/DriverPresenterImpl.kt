/*
 * Shows a tracked order's driver car on a CarInfoView. When the base presenter reports a loaded
 * driver, it formats and styles the plate number, picks a plate background and passes the car
 * model, plate and background to the view in one call.
 */
package app.driver.details

import androidx.annotation.DrawableRes
import car.CarNumberFormatter
import carinfo.CarInfoView
import app.core3.SchedulerProvider
import app.driver2.DriverInteractor
import app.informationscreen.di.OrderService
import telrodex.TrackingOrderDriverInfoPresenter
import com.zennomex.R
import app.network4.NetworkStateManager
import tgf.core.drivers.domain.entity.DriverEntity

class DriverPresenterImpl(
    driversInteractor: DriverInteractor,
    orderInteractor: OrderService,
    networkStateManager: NetworkStateManager,
    appScheduler: SchedulerProvider
) : TrackingOrderDriverInfoPresenter<CarInfoView>(
    driversInteractor,
    orderInteractor,
    networkStateManager,
    appScheduler
), DriverView {

    override fun onDriverLoaded(driverEntity: DriverEntity) {
        // Both the styled text and the three-part check use this formatted number, not the raw
        // carNumber.
        val formattedCarNumber = CarNumberFormatter.formatNumber(driverEntity.carNumber)
        val styledCarNumber = CarNumberFormatter.styleNumber(formattedCarNumber)
        val isThreePartNumber = CarNumberFormatter.isThreePartNumber(formattedCarNumber)

        val carModel = driverEntity.carModel
        // A three-part plate gets the yellow background and any other format gets the common one.
        val carNumberBackground = getCarNumberBackground(isThreePartNumber)
        // With no view attached the result is dropped, because nothing here stores it for a later
        // attach.
        view?.showCarInfo(carModel, styledCarNumber, carNumberBackground)
    }

    @DrawableRes
    private fun getCarNumberBackground(isYellowCarNumber: Boolean): Int = when {
        isYellowCarNumber -> R.drawable.bg_yellow_car_number
        else -> R.drawable.bg_common_car_number
    }
}
