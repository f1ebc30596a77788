/*
 * Contract the presenter uses to show required tariff options, close the screen and style the done
 * button.
 */
package app.orderoptions

import com.zennomex.designsystem.button.ButtonComponent
import app.resids.MvpView
import app.order.options.OrderTariffOption

interface RequiredOptionsView : MvpView {

    fun showOrderTariffOptions(orderTariffOptions: List<OrderTariffOption>)

    fun close()

    fun setDoneButton(buttonType: ButtonComponent.ButtonType, text: String)

}
