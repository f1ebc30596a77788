/*
 * Gson model of a price-side loyalty partial-payment block: availability, editability, whether
 * bonuses apply to the current order, a percentage kept as a string, the used bonus count, display
 * texts and optional payment modifiers. Every field is nullable, so callers must handle keys
 * missing from the JSON.
 */
package com.zennomex.core.loyaltyprogram.api.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LoyaltyPartialPaymentPriceDto(
    @Expose
    @SerializedName("is_available")
    val isAvailable: Boolean?,

    @Expose
    @SerializedName("is_editable")
    val isEditable: Boolean?,

    @Expose
    @SerializedName("use_bonus_in_current_order")
    val isUseBonusInCurrentOrder: Boolean?,

    @Expose
    @SerializedName("percentage")
    val percentage: String?,

    @Expose
    @SerializedName("used_bonuses_count")
    val usedBonusesCount: Int?,

    @Expose
    @SerializedName("title")
    val title: String?,

    @Expose
    @SerializedName("subtitle")
    val subtitle: String?,

    @Expose
    @SerializedName("should_use_payments_modificators")
    val isShouldUsePaymentsModificators: Boolean?,

    @Expose
    @SerializedName("payments_modificators")
    val paymentsModificators: List<LoyaltyProgramPaymentModificatorDto>?
)
