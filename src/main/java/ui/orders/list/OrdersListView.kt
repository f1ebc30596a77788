/*
 * Contract for an orders list screen: clearing and setting items, loading, a header, visibility,
 * refresh, and launching order tracking for a tapped item. Message display comes from
 * MessageDisplay.
 */
package ui.orders.list

import ui.recycler.DelegateAdapterItem
import list.ListItem
import androidx.collection.SparseArrayCompat
import app.core.mvp.MessageDisplay
import app.orderactions.OrderActionHandler
import kotlin.reflect.KClass
import tgf.core.order.domain.entity.TGFOrder

interface OrdersListView : MessageDisplay {

    fun clearItems()
    fun setLoading(isLoading: Boolean)

    fun showHeader(title: String, subtitle: String)

    fun setItems(listItems: List<ListItem>)

    /**
     * viewTypes maps each item class to an integer view type. factories holds view holder
     * factories under integer keys.
     */
    fun registerViewTypes(
            viewTypes: Map<KClass<*>, Int>,
            factories: SparseArrayCompat<DelegateAdapterItem.ViewHolderFactory>,
    )

    fun refresh()

    fun setVisible(isVisible: Boolean)

    fun launchTrackingOrder(
            trackingOrderFeatureLauncher: OrderActionHandler,
            listItem: ListItem,
            order: TGFOrder?,
            viewType: Int,
            viewId: Int,
    )

}
