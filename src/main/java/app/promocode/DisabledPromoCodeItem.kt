/*
 * Promo list row for a code that cannot be used, with the reason held in disableReason. Its id is
 * the code itself.
 */
package app.promocode

data class DisabledPromoCodeItem(
    val promoCode: String,
    val discount: String,
    val title: String,
    val subtitle: String?,
    val isSelected: Boolean,
    private val image: Int?,
    val disableReason: DisableReason
) : PromoListItem {
    override val id: String = promoCode
}
