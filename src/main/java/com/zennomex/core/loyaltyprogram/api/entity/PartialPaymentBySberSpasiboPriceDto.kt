/*
 * Carries the price-side state of partial payment by Spasibo, read from JSON by Gson; with
 * Expose-only serialization every field here takes part, and all are nullable so absent keys give
 * null.
 */
package com.zennomex.core.loyaltyprogram.api.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Percentage arrives as a String, so arithmetic on it needs a conversion first;
 * paymentsModificators is null when its key is absent and empty for an empty JSON list.
 */
data class PartialPaymentBySberSpasiboPriceDto(
    @Expose
    @SerializedName("is_available")
    val isAvailable: Boolean?,
    @Expose
    @SerializedName("is_editable")
    val isEditable: Boolean?,
    @Expose
    @SerializedName("use_spasibo_in_current_order")
    val isUseSpasiboInCurrentOrder: Boolean?,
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
