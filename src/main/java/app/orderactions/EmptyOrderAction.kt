package app.orderactions

import androidx.fragment.app.Fragment
import list.ListItem
import tgf.core.order.domain.entity.TGFOrder

/**
 * Order action which does nothing
 *
 */
class EmptyOrderAction : OrderActionHandler {

    /**
     * Used where an action slot must be filled but nothing should happen.
     */
    override fun handle(fragment: Fragment, listItem: ListItem, order: TGFOrder?, viewType: Int, viewId: Int) {
        // do nothing
    }
}
