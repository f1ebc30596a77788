/*
 * A header item; every instance has the same constant id taken from the class name.
 */
package promo.items

class PromoHeaderItem() : PromoItem {

    private val key: String = PromoHeaderItem::class.java.canonicalName.toString();

    override val id: String
        get() = key
}
