/*
 * Presenter contract for an option dialog bound to OrderOptionsView, with TitledItem imported as
 * OrderOptionButton. It handles selections, clicks, closing and retrying.
 */
package options

import app.core.mvp.Presenter
import app.order.options.TitledItem as OrderOptionButton
import app.order.options2.OrderOptionsView

interface ButtonDialogView : Presenter<OrderOptionsView> {
    fun showDialog(button: OrderOptionButton?, dialogHeight: Int?)
    fun onItemSelected(position: Int)
    fun onButtonClick(button: OrderOptionButton?)
    fun onClose()
    fun onRetry()
    fun showModalCurtain(modalCurtainId: String?)
}
