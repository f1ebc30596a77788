/*
 * Presenter contract for a stories screen. It extends a presenter of OrderTrackingView with action
 * callbacks, and adds item-click, retry and close handlers plus loading, error and inset display.
 */
package stories

import androidx.core.view.WindowInsetsCompat
import app.order3.OrderedItem
import app.resids.ActionCallbacks
import app.resids.MvpPresenter
import driver.compliments2.OrderTrackingView

internal interface StoriesView : MvpPresenter<OrderTrackingView>, ActionCallbacks {

    fun onItemClicked(listItem: OrderedItem, viewType: Int, viewId: Int)

    fun showLoading()

    fun hideLoading()

    fun applyInsets(insets: WindowInsetsCompat)

    fun onRetry()

    fun showError()

    fun onClose()

}
