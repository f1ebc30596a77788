/*
 * A promo code entry shown as unavailable, with the reason in disableReason; its list id is the
 * promo code.
 */
package promo.items

data class DisabledPromoCodeItem(
    val promoCode: String,
    val discount: String,
    val title: String,
    val subtitle: String?,
    val isSelected: Boolean,
    val image: Int?,
    val disableReason: PromoItemBase
) : PromoItem {
    override val id: String
        get() = promoCode

}
