/*
 * On each action, passes the possibly null order to a private tracking step and then asks the main
 * screen view to show driver search.
 */
package vm

import androidx.fragment.app.Fragment
import app.analytics.AnalyticsEvents
import app.main2.MainScreenStateController
import app.main2.MainScreenView
import app.bratenor.DriverSearchProgressBarController
import tgf.core.order.domain.entity.TGFOrder
import app.order3.OrderedItem

class GlobalMainPresenterHandler(
    private val globalMainPresenter: MainScreenView,
    private val mainScreenStateController: MainScreenStateController,
    private val driverSearchProgressBarController: DriverSearchProgressBarController,
    private val analytics: AnalyticsEvents
) : OrderActionHandler {

    override fun handle(fragment: Fragment, listItem: OrderedItem, order: TGFOrder?, viewType: Int, viewId: Int) {
        // Tracking runs before driver search is shown. The order is passed through without a null
        // check.
        trackOrder(order)
        globalMainPresenter.showDriverSearch()
    }

    private fun trackOrder(order: TGFOrder?) {
    }
}
