/*
 * Bundles what the acceleration screen renders: price controls, options, button and banner state,
 * currency and driver offers.
 */
package app.accelerator

data class AcceleratorViewState(
    val priceTitle: String,
    val addButtonState: PriceState,
    val removeButtonState: PriceState,
    val prices: List<AcceleratorPrice>,
    val priceStep: Int,
    val isPricesEnabled: Boolean,
    val isPricesVisible: Boolean,
    val buttonState: ButtonState,
    val bottomDescriptionState: Banner,
    val orderPrice: Int,
    val currencyState: CurrencyState,
    val offers: List<AcceleratorDriverOffer>,
) {
    /**
     * Evaluated once when the state is built, not on each read.
     */
    val hasOffers: Boolean = offers.isNotEmpty()
}
