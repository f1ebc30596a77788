/*
 * Order tracking screen contract: loading, title, visibility and empty state, plus item lists
 * shown through registered view factories.
 */
package driver.compliments2

import androidx.collection.SparseArrayCompat
import app.order3.OrderedItem
import app.resids.MvpView
import vm.OrderActionHandler
import app.ui.recycler.ItemDelegate
import tgf.core.order.domain.entity.TGFOrder
import kotlin.reflect.KClass

interface OrderTrackingView : MvpView {

    fun showListItem(trackingOrderFeatureLauncher: OrderActionHandler, listItem: OrderedItem, order: TGFOrder, viewType: Int, viewId: Int)

    fun showTitle(title: String, subtitle: String)

    fun setLoading(isLoading: Boolean)

    /**
     * viewTypes maps an item class to an int view type; factories holds a ViewHolderFactory under
     * int keys.
     */
    fun setViewFactories(viewTypes: Map<KClass<*>, Int>, factories: SparseArrayCompat<ItemDelegate.ViewHolderFactory>)

    fun clearItems()

    fun showItems(listItems: List<OrderedItem>)

    fun setVisible(isVisible: Boolean)

    fun showEmpty()
}
