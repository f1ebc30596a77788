/*
 * This is the contract every order action handler implements. onDestroy defaults to doing nothing,
 * so overriding it is optional.
 */
package vm

import androidx.fragment.app.Fragment
import tgf.core.order.domain.entity.TGFOrder
import app.order3.OrderedItem

interface OrderActionHandler {

    fun handle(fragment: Fragment, listItem: OrderedItem, order: TGFOrder?, viewType: Int, viewId: Int)

    fun onDestroy() = Unit

}
