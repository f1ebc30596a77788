/*
 * Opens the coupons screen on the promo codes section from the given fragment; the item, order,
 * view type and view ID are ignored, and nothing starts when the fragment has no context.
 */
package app.orderactions

import androidx.fragment.app.Fragment
import com.zennomex.presentation.coupon.CouponsActivity
import com.zennomex.presentation.coupon.DiscountOpenType
import list.ListItem
import tgf.core.order.domain.entity.TGFOrder

class OpenCouponsAction : OrderActionHandler {

    override fun handle(fragment: Fragment, listItem: ListItem, order: TGFOrder?, viewType: Int, viewId: Int) {
        fragment.context?.let {
            fragment.startActivity(
                CouponsActivity.createIntent(
                    it,
                    DiscountOpenType.PromoCodesScreen.instance
                )
            )

        }
    }
}
