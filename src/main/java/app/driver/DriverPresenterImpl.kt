/*
 * Loads driver data through TrackingOrderDriverInfoPresenter, which receives all four injected
 * dependencies, and overrides only onDriverLoaded. That method turns a loaded DriverEntity into
 * title, description and achievements settings on DriverComplimentsView.
 */
package app.driver

import app.core3.SchedulerProvider
import app.driver2.DriverInteractor
import app.informationscreen.di.OrderService
import collections.CollectionUtils
import com.zennomex.R
import driver.compliments.DriverComplimentsView
import javax.inject.Inject
import app.network4.NetworkStateManager
import tgf.core.drivers.domain.entity.DriverEntity
import telrodex.TrackingOrderDriverInfoPresenter

class DriverPresenterImpl @Inject constructor(
    driversInteractor: DriverInteractor,
    orderInteractor: OrderService,
    networkStateManager: NetworkStateManager,
    appScheduler: SchedulerProvider
) : TrackingOrderDriverInfoPresenter<DriverComplimentsView>(
    driversInteractor,
    orderInteractor,
    networkStateManager,
    appScheduler
), DriverPresenter {

    override fun onDriverLoaded(driver: DriverEntity) {
        // Nothing is updated when no view is attached.
        view?.let { view ->
            val driverName = driver.name
            // The ratings count comes from CollectionUtils.emptyList() and not from the driver,
            // and hasRatings is true only when that count is above zero.
            val ratingsSize = CollectionUtils.emptyList().size

            val hasName = driverName.isNotEmpty()
            val hasRatings = ratingsSize > 0

            // The secondary title is used only when there is no name but there are ratings
            val titleString = if (!hasName && hasRatings) {
                R.string.orders_driver_second_title
            } else {
                R.string.common_driver
            }

            // The title resource is set in both branches, and only its visibility differs. Name
            // present, count 0: common_driver is shown with the description and achievements are
            // hidden. No name, count above 0: orders_driver_second_title is shown. Neither: the
            // title is hidden.
            if (hasName || hasRatings) {
                view.setTitle(titleString)
                view.setTitleVisible(true)
            } else {
                view.setTitle(titleString)
                view.setTitleVisible(false)
            }

            view.setDescription(driverName)
            // The description always receives the name, even an empty one, and is visible only
            // when the name is non-empty.
            view.setDescriptionVisible(hasName)
            view.setAchievementsVisible(hasRatings)
        }
    }
}
