/*
 * Wraps the client's two optional partial-payment options, by bonus and by Sber Spasibo, and
 * derives from them whether either one is available or applied. It is Parcelable, so it can travel
 * through Android bundles.
 */
package com.zennomex.core.loyaltyprogram.domain.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class LoyaltyProgramClientEntity(
    val partialPaymentByBonus: LoyaltyPartialPaymentByBonusClientEntity?,
    val partialPaymentBySberSpasibo: LoyaltyPartialPaymentBySberSpasiboClientEntity?
) : Parcelable {

    val isPartialPaymentAvailable: Boolean
        get() {
            // A missing option counts as unavailable: with bonus null and Sber Spasibo available,
            // the result is true.
            val isAvailablePartialPaymentByBonus = partialPaymentByBonus?.isAvailable ?: false
            val isAvailablePartialPaymentBySberSpasibo =
                partialPaymentBySberSpasibo?.isAvailable ?: false
            return isAvailablePartialPaymentByBonus || isAvailablePartialPaymentBySberSpasibo
        }

    val isPartialPaymentApplied: Boolean
        get() {
            // Each option is read through the LoyaltyPartialPaymentClientEntity type. A null
            // option casts to null without error and counts as not applied.
            val isPartialPaymentByBonusApplied =
                (partialPaymentByBonus as LoyaltyPartialPaymentClientEntity?)?.isPartialPaymentApplied ?: false
            val isPartialPaymentBySberSpasiboApplied =
                (partialPaymentBySberSpasibo as LoyaltyPartialPaymentClientEntity?)?.isPartialPaymentApplied ?: false
            return isPartialPaymentByBonusApplied || isPartialPaymentBySberSpasiboApplied
        }
}
