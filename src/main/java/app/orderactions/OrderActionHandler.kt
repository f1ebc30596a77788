/*
 * Reacts to an action on an order list item; onDestroy defaults to doing nothing.
 */
package app.orderactions

import androidx.fragment.app.Fragment
import list.ListItem
import tgf.core.order.domain.entity.TGFOrder

interface OrderActionHandler {

    fun handle(fragment: Fragment, listItem: ListItem, order: TGFOrder?, viewType: Int, viewId: Int)

    fun onDestroy() = Unit
}
