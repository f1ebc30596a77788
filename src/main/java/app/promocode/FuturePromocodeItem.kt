/*
 * Promo list row with code, discount and texts but no selection state; its id is the code.
 */
package app.promocode

data class FuturePromocodeItem(
    val promoCode: String,
    val discount: String,
    val title: String,
    val subtitle: String?
) : PromoListItem {
    override val id: String = promoCode
}
