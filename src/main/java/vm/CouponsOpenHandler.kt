/*
 * Starts the coupons activity in its promos mode from the given fragment.
 */
package vm

import androidx.fragment.app.Fragment
import com.zennomex.presentation.coupon.CouponsActivity
import com.zennomex.presentation.coupon.DiscountOpenType
import tgf.core.order.domain.entity.TGFOrder
import app.order3.OrderedItem

class CouponsOpenHandler : OrderActionHandler {

    override fun handle(fragment: Fragment, listItem: OrderedItem, order: TGFOrder?, viewType: Int, viewId: Int) {
        // When the fragment has no context, for example because it is not attached, the launch is
        // skipped and nothing is thrown.
        val context = fragment.context ?: return
        fragment.startActivity(CouponsActivity.createIntent(context, DiscountOpenType.PromosScreen.instance))
    }

}
