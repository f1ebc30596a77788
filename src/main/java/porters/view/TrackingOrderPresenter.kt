package porters.view

import androidx.core.view.WindowInsetsCompat
import app.core.mvp.ActionListener
import app.core.mvp.Presenter
import list.ListItem
import ui.orders.list.OrdersListView

/**
 * Porter options screen contract, also a presenter of OrdersListView and an action listener.
 */
interface TrackingOrderPresenter : Presenter<OrdersListView>, ActionListener {
    fun showLoading()
    fun showPorterOptions()
    fun applyInsets(insets: WindowInsetsCompat)
    fun showListItem(listItem: ListItem, viewType: Int, viewId: Int)
    fun closeScreen()
    fun showError()
    fun hideButton()

    /**
     * The screen's start and stop, and the end of the tips thanks animation (TrackingOrderFragment).
     */
    fun onStart()

    fun onStop()

    fun onTipsThanksAnimationEnd()
}
