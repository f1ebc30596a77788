/*
 * List header whose id is its class name, so every instance shares one id.
 */
package app.promocode

class PromoCodeHeaderItem : PromoListItem {
    override val id: String = PromoCodeHeaderItem::class.java.canonicalName.toString()
}
