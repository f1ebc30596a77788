/*
 * Holds one promo-code condition as a name and a value.
 */
package app.promo

data class PromoCodeCondition(
        val name: String,
        val value: String
)
