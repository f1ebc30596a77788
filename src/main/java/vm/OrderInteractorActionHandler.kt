/*
 * Forwards every action to the order service's interact call and ignores the fragment, item, order
 * and view ids passed in.
 */
package vm

import androidx.fragment.app.Fragment
import app.analytics.AnalyticsEvents
import app.informationscreen.di.OrderService
import tgf.core.order.domain.entity.TGFOrder
import app.order3.OrderedItem

class OrderInteractorActionHandler(
    private val orderInteractor: OrderService,
    private val analytics: AnalyticsEvents
) : OrderActionHandler {

    override fun handle(fragment: Fragment, listItem: OrderedItem, order: TGFOrder?, viewType: Int, viewId: Int) {
        orderInteractor.interact()
    }
}
