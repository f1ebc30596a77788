/*
 * Gson request body that pairs a standing bonus-use preference with a choice for the current
 * order.
 */
package com.zennomex.core.loyaltyprogram.api.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The per-order flag is nullable but has no default, so every caller must pass it, even as null,
 * next to the required default flag.
 */
data class LoyaltyProgramPriceRequestValueDto(
    @Expose
    @SerializedName("use_bonus_by_default")
    val isUseBonusByDefault: Boolean,
    @Expose
    @SerializedName("use_bonus_in_current_order")
    val isUseBonusInCurrentOrder: Boolean?
)
