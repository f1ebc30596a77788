/*
 * Aggregates what the accelerator screen renders: price controls and list, step, main button,
 * bottom description, order price, currency and offers.
 */
package app.accelerator.state

data class AcceleratorViewState(
    val priceTitle: String,
    val addButtonState: AcceleratorPriceButtonState,
    val removeButtonState: AcceleratorPriceButtonState,
    val prices: List<AcceleratorPrice>,
    val priceStep: Int,
    val isPricesEnabled: Boolean,
    val isPricesVisible: Boolean,
    val buttonState: AcceleratorButtonState,
    val bottomDescriptionState: AcceleratorBottomDescriptionState,
    val orderPrice: Int,
    val currencyState: CurrencyState,
    val offers: List<app.accelerator.state.AcceleratorDriverOffer>
) {

    /**
     * Computed once at construction; copy() builds a new instance, so the value follows a changed
     * offers list.
     */
    val hasOffers = offers.isNotEmpty()
}
