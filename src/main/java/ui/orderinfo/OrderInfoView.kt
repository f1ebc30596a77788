/*
 * View contract that renders a whole order info view model in one call.
 */
package ui.orderinfo

import app.resids.MvpView
import orderinfo.OrderInfoViewModel

interface OrderInfoView : MvpView {

    fun render(viewModel: OrderInfoViewModel)
}
