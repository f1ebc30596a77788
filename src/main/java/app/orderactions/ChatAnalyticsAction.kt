/*
 * Handling this action only resets the current order held by the repository, whatever fragment,
 * item, order or view id is passed in.
 */
package app.orderactions

import androidx.fragment.app.Fragment
import app.analytics.AppEventTracker
import app.order.domain.OrderRepository
import list.ListItem
import tgf.core.order.domain.entity.TGFOrder

class ChatAnalyticsAction(
        private val orderInteractor: OrderRepository,
        private val analytics: AppEventTracker
) : OrderActionHandler {

    override fun handle(
            fragment: Fragment,
            listItem: ListItem,
            order: TGFOrder?,
            viewType: Int,
            viewId: Int
    ) {
        orderInteractor.resetOrder()
    }
}
