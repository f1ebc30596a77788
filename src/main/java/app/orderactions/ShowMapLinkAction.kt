/*
 * Opens a fixed external link through the store navigator. Its success and error callbacks are
 * empty.
 */
package app.orderactions

import androidx.fragment.app.Fragment
import app.core.resources.StoreNavigator
import list.ListItem
import tgf.core.order.domain.entity.TGFOrder

class ShowMapLinkAction(private val uiUtils: StoreNavigator) : OrderActionHandler {

    override fun handle(
            fragment: Fragment,
            listItem: ListItem,
            order: TGFOrder?,
            viewType: Int,
            viewId: Int
    ) {
        // fragment.context is null once the fragment is detached, so a late tap opens nothing.
        if (fragment.context != null) {
            uiUtils.openUrlWithCallbacks("https://partner.example/srNZ",
                    onSuccess = {},
                    onError = {}
            )
        }
    }
}
