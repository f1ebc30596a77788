/*
 * The handle body is empty, so a call has no effect whatever its arguments.
 */
package vm

import androidx.fragment.app.Fragment
import tgf.core.order.domain.entity.TGFOrder
import app.order3.OrderedItem

class EmptyActionHandler : OrderActionHandler {
    override fun handle(fragment: Fragment, listItem: OrderedItem, order: TGFOrder?, viewType: Int, viewId: Int) {}
}
