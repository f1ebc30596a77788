/*
 * Handling the action passes the order, which may be null, to showOrderProgress and then calls
 * showInit on the main screen view. The two controllers and the tracker are only held as fields.
 */
package app.orderactions

import androidx.fragment.app.Fragment
import app.analytics.AppEventTracker
import app.main.MainScreenStateController
import app.main.MainScreenView
import app.bratenor.DriverSearchProgressBarController
import list.ListItem
import tgf.core.order.domain.entity.TGFOrder

class DriverSearchAction(
        private val globalMainPresenter: MainScreenView,
        private val mainScreenStateController: MainScreenStateController,
        private val driverSearchProgressBarController: DriverSearchProgressBarController,
        private val analytics: AppEventTracker
) : OrderActionHandler {

    override fun handle(
            fragment: Fragment,
            listItem: ListItem,
            order: TGFOrder?,
            viewType: Int,
            viewId: Int
    ) {
        showOrderProgress(order)
        // showInit runs on every handle, whether or not an order was passed.
        globalMainPresenter.showInit()
    }

    private fun showOrderProgress(order: TGFOrder?) {
    }
}
