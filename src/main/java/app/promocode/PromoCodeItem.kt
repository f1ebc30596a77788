/*
 * Selectable promo code row; its id is the code and sits in the body, so equality ignores it.
 */
package app.promocode

data class PromoCodeItem(
    val promoCode: String,
    val discount: String,
    val title: String,
    val subtitle: String?,
    val isSelected: Boolean,
    val image: Int?
) : PromoListItem {
    override val id: String = promoCode
}
