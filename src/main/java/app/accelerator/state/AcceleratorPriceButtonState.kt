/*
 * Models the add and remove price buttons; Enabled and Disabled differ only in isEnabled and
 * forward their private text and value to title and price.
 */
package app.accelerator.state

sealed class AcceleratorPriceButtonState(
    val title: String,
    val price: Int,
    val isEnabled: Boolean
) {

    data class Enabled(
        private val text: String,
        private val value: Int
    ) : AcceleratorPriceButtonState(
        title = text,
        price = value,
        isEnabled = true
    )


    data class Disabled(
        private val text: String,
        private val value: Int
    ) : AcceleratorPriceButtonState(
        title = text,
        price = value,
        isEnabled = false
    )
}
