/*
 * A selectable promo code entry with an optional image, whose list id is the code.
 */
package promo.items

data class PromoCodeItem(
    val promoCode: String,
    val discount: String,
    val title: String,
    val subtitle: String?,
    val isSelected: Boolean,
    val image: Int?
) : PromoItem {

    override val id: String
        get() = promoCode
}
