/*
 * Represents a titled integer price as enabled or disabled. Each subclass forwards its text and
 * value to the base title and price, and fixes the enabled flag.
 */
package app.accelerator

sealed class PriceState private constructor(
    val title: String, val price: Int, val enabled: Boolean
) {
    data class Enabled(
        val text: String,
        val value: Int
    ) : PriceState(
        title = text,
        price = value,
        enabled = true
    )

    data class Disabled(
        val text: String,
        val value: Int
    ) : PriceState(
        title = text,
        price = value,
        enabled = false
    )
}
