/*
 * A spacer item; its id joins class name and height, so spacers of equal height share an id.
 */
package promo.items

data class PromoCodeSpaceItem(val height: Int) : PromoItem {

	private val itemId: String = PromoCodeSpaceItem::class.java.canonicalName + height.toString()

	override val id: String
		get() = itemId
}
