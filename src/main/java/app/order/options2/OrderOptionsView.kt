/*
 * Declares what a presenter can ask an order options screen to do: show option buttons and tariff
 * options, set the action button's type and text, show or hide primary and secondary buttons, and
 * close.
 */
package app.order.options2

import app.core.mvp.MessageDisplay
import app.order.options.OrderTariffOption as OptionItem
import app.order.options.TitledItem as OrderOptionButton
import com.zennomex.designsystem.button.ButtonComponent

interface OrderOptionsView : MessageDisplay {

    fun showOrderOptions(orderOptionButtons: List<OrderOptionButton>)

    fun showTariffOptions(orderTariffOptions: List<OptionItem>)

    fun close()

    fun showButton(buttonType: ButtonComponent.ButtonType, text: String)

    fun setSecondaryButtonVisible(isVisible: Boolean)

    fun setPrimaryButtonVisible(isVisible: Boolean)
}
