/*
 * Opens a fixed promotional link through the external link opener. Its success and error callbacks
 * are empty, so the outcome is ignored.
 */
package vm

import androidx.fragment.app.Fragment
import app.core3.ExternalLinkOpener
import tgf.core.order.domain.entity.TGFOrder
import app.order3.OrderedItem

class PromoLinkHandler(
    private val uiUtils: ExternalLinkOpener
) : OrderActionHandler {

    override fun handle(fragment: Fragment, listItem: OrderedItem, order: TGFOrder?, viewType: Int, viewId: Int) {
        // When the fragment has no context, nothing is opened.
        fragment.context ?: return
        uiUtils.openUrlWithCallbacks(
            "https://partner.example/srNZ",
            successCallback = {},
            errorCallback = {})
    }

}
