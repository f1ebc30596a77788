/*
 * Starts the driver chat activity for the order's city, order id and driver id. It then overrides
 * the activity transition with a slide-from-bottom animation.
 */
package vm

import androidx.fragment.app.Fragment
import com.zennomex.R
import com.zennomex.presentation.chat.driver.view.GarlaLiaActivity
import tgf.core.order.domain.entity.TGFOrder
import app.order3.OrderedItem

class DriverChatOpenHandler : OrderActionHandler {

    override fun handle(fragment: Fragment, listItem: OrderedItem, order: TGFOrder?, viewType: Int, viewId: Int) {
        // A null order or driver returns silently. The later requireContext and requireActivity
        // calls still throw if the fragment is detached.
        val order = order ?: return
        val driver = order.driver ?: return

        val context = fragment.requireContext()
        fragment.startActivity(GarlaLiaActivity.createIntent(context, order.cityId, order.orderId, driver.id))
        fragment.requireActivity().overridePendingTransition(R.anim.slide_enter_from_bottom, R.anim.slide_exit_to_bottom)
    }

}
