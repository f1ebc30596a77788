package app.promocode

/**
 * Placeholder row shown while the promo codes load; the adapter gives it a shimmer.
 */
class LoadingPromoCodeItem : PromoListItem {
    /**
     * All loading rows share the class's canonical name as their id.
     */
    override val id: String = LoadingPromoCodeItem::class.java.canonicalName.toString()
}
