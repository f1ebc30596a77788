/*
 * Sorts a list of short promo codes into buckets once, at construction, and records descriptions
 * for the last bucket. Each entry lands in exactly one code list. The lists are public and
 * mutable, so callers can change them after init.
 */
package com.zennomex.domain.entity.promocode

import com.zennomex.feature.calculation.domain.entity.ShortPromoCodeEntity
import com.zennomex.feature.calculation.domain.entity.SummaryDiscountEntity

data class DisplayedPromoCodesEntity(
    private val shortCouponEntities: List<ShortPromoCodeEntity>,
    val discount: SummaryDiscountEntity?
) {

    val comboPromoCodes = mutableListOf<String>()
    val sberprimePromoCodes = mutableListOf<String>()
    val anotherPromoCodes = mutableListOf<String>()
    var anotherPromoCodesDescription = mutableListOf<String>()
    var visibleForPopupPromoCodesDescription = mutableListOf<String>()

    init {
        shortCouponEntities.forEach {
            // The order of checks matters: an entry for which both isCombo() and the second check
            // are true is counted only as combo.
            when {
                it.isCombo() -> comboPromoCodes.add(it.promoCode)
                it.isSberprime() -> sberprimePromoCodes.add(it.promoCode)
                else -> {
                    anotherPromoCodes.add(it.promoCode)
                    anotherPromoCodesDescription.add(it.shortDescription)
                    // The code is compared case-insensitively with a fixed literal. This list can
                    // only hold descriptions that are also in anotherPromoCodesDescription.
                    if (it.isVisibleForPopup && it.promoCode.equals("Загород", true)) {
                        visibleForPopupPromoCodesDescription.add(it.shortDescription)
                    }
                }
            }
        }
    }

    /**
     * True when either of the first two lists has entries. Codes in anotherPromoCodes do not
     * count.
     */
    fun hasSubscriptionsPromoCodes() = comboPromoCodes.isNotEmpty() || sberprimePromoCodes.isNotEmpty()
}
