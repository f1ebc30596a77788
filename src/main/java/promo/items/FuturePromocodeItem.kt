/*
 * A promo code entry without selection or image, whose list id is the code.
 */
package promo.items

data class FuturePromocodeItem(
    val promoCode: String,
    val discount: String,
    val title: String,
    val subtitle: String?,
) : PromoItem {
    override val id: String
        get() = promoCode
}
