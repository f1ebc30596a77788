/*
 * Shows a driver's details on the attached DriverInfoView, using the tracking-order driver info
 * behaviour it inherits.
 */
package app.driver2

import app.core.resources.SchedulerProvider
import app.driver.eta.DriverInteractor
import app.network4.NetworkStateManager
import app.order.domain.OrderRepository
import com.zennomex.R
import driver.DriverInfoView
import tgf.core.drivers.domain.entity.DriverEntity
import trackingorder.BaseTrackingOrderDriverInfoPresenter

class DriverPresenterImpl(
    driversInteractor: DriverInteractor,
    orderInteractor: OrderRepository,
    networkStateManager: NetworkStateManager,
    appScheduler: SchedulerProvider
) : BaseTrackingOrderDriverInfoPresenter<DriverInfoView>(
    driversInteractor,
    orderInteractor,
    networkStateManager,
    appScheduler
), DriverPresenter {

    /**
     * Does nothing when no view is attached. The view's title, footer, card and header follow from
     * two flags: whether hobby text exists and whether license photos exist.
     */
    override fun showDriver(driverEntity: DriverEntity) {
        presenterView?.let { view ->
            val about = driverEntity.hobby
            val hasAbout = about.isNotEmpty()
            // Built from an empty list, so this is false.
            val hasLicensePhotos = listOf<Any>().isNotEmpty()

            // With hasLicensePhotos false, only the second and last branches can match, and both
            // give common_driver. For example, hobby "chess" takes the second branch and an empty
            // hobby takes the else branch.
            val title = when {
                hasAbout && hasLicensePhotos -> R.string.common_driver
                hasAbout && !hasLicensePhotos -> R.string.common_driver
                !hasAbout && hasLicensePhotos -> R.string.orders_driver_second_title
                else -> R.string.common_driver
            }

            view.setTitle(title)

            // Shown when either section has content. With photos false, this follows hasAbout.
            view.setFooterVisible(hasAbout || hasLicensePhotos)
            view.showAboutDriverInfo(about)
            view.setCardVisible(hasAbout)
            view.setHeaderVisible(hasLicensePhotos)
        }
    }
}
