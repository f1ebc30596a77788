/*
 * Spacer row whose id appends the height to the class name, so spacers of equal height share an
 * id.
 */
package app.promocode

data class PromoCodeSpaceItem(val height: Int) : PromoListItem {
    override val id: String = PromoCodeSpaceItem::class.java.canonicalName + height
}
