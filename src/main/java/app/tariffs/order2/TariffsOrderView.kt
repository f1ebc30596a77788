/*
 * Defines the screen contract for ordering a tariff. It shows addresses, tariff tabs, the main
 * button, the payment widget, options, several dialog kinds, tooltips and loading state, and it
 * can toggle visibility and input. It extends MessageDisplay and redeclares showMessage as an
 * override. The interface itself enforces no call order.
 */
package app.tariffs.order2

import app.core.mvp.MessageDisplay
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import com.zennomex.feature.tariffs.presentation.view.mainbutton.OrderTariffsMainButtonViewModel
import order.tariff.TabState
import app.factory.session.PaymentWidgetData
import tooltips.TooltipType

interface TariffsOrderView : MessageDisplay {

    fun showNoticeDialog(title: String, description: String)
    fun setSearchVisible(isVisible: Boolean)
    fun setDropOffVisible(visible: Boolean)
    fun showPickupAddress(address: String)
    fun showDropOffAddress(address: String)
    fun renderTariffState(state: TabState)
    fun showMainButton(viewModel: OrderTariffsMainButtonViewModel)
    fun showPaymentWidget(paymentWidgetData: PaymentWidgetData)
    fun setInputEnabled(enabled: Boolean)
    fun clearAddresses()
    fun showTitleText(title: String, text: String)
    fun showOptions(optionsDescriptions: List<String>)
    /**
     * It takes a title, a body text and a separate heading for the input field, the same shape as
     * showInputDialog.
     */
    fun showTextInputDialog(title: String, text: String, textInputTitle: String)
    fun setVisible(visible: Boolean)
    fun hideProgress()
    fun openAddressPicker(searchAddressArgs: SearchAddressArgs)
    /**
     * Redeclared from MessageDisplay, so every implementation still has to provide it.
     */
    override fun showMessage(message: String)
    fun showDescription(description: String)
    fun setOrderEnabled(isEnabled: Boolean)
    fun showLoading()
    fun hideErrorMessage()
    fun showSuccessDialog(title: String, description: String)
    fun showEntrance(entrance: String)
    fun setInfoIconVisible(needShowInfoIcon: Boolean)
    fun showWarningDialog(title: String, description: String)
    fun hideDialog()
    /**
     * The argument is nullable, so implementations must handle a missing option description.
     */
    fun showOptionDescription(optionDescription: String?)
    fun showTooltip(tooltipType: TooltipType)
    fun resetState()
    fun clearOptions()
    fun setOrderDetailsVisible(visible: Boolean)
    fun scrollToPayment()
    fun showInfoBanner(title: String, description: String)
    fun showInputDialog(title: String, description: String, textInputTitle: String)
}
