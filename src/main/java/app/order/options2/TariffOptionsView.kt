/*
 * A narrower screen contract holding only tariff options, one action button's type and text, and
 * closing, plus shared message display.
 */
package app.order.options2

import app.core.mvp.MessageDisplay
import app.order.options.OrderTariffOption as OptionItem
import com.zennomex.designsystem.button.ButtonComponent

interface TariffOptionsView : MessageDisplay {

    fun showTariffOptions(orderTariffOptions: List<OptionItem>)

    fun showButton(buttonType: ButtonComponent.ButtonType, text: String)

    fun close()
}
