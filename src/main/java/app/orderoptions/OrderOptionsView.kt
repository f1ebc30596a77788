/*
 * Declares what a presenter can ask of the order-options screen: done-button type and title,
 * call-out and divider visibility, both lists, and closing. The bottom sheet and the curtain
 * fragment implement it.
 */
package app.orderoptions

import app.order.options.OrderTariffOption
import app.order.options.TitledItem as OrderOptionButton
import app.resids.MvpView
import com.zennomex.designsystem.button.ButtonComponent

interface OrderOptionsView : MvpView {
    fun setDoneButton(buttonType: ButtonComponent.ButtonType, text: String)
    fun setCallOutVisible(isVisible: Boolean)
    fun close()
    fun setOrderOptionButtons(orderOptionButtons: List<OrderOptionButton>)
    fun setDividerVisible(isVisible: Boolean)
    fun setOrderTariffOptions(orderTariffOptions: List<OrderTariffOption>)
}
