/*
 * A promo code blocking reason that carries a set of tariff ids.
 */
package promo.items

class PromoCodeTariffItem(val tariffIds: Set<Int>) : PromoItemBase() {
}
