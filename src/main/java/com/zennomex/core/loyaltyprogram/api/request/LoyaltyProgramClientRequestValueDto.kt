/*
 * Gson request body for a client's loyalty-bonus choice, where each @SerializedName maps a
 * property to its snake_case JSON key.
 */
package com.zennomex.core.loyaltyprogram.api.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * bonusType defaults to null, so a caller that only sets whether the bonus is used can leave it
 * out.
 */
data class LoyaltyProgramClientRequestValueDto(
    @Expose
    @SerializedName("use_bonus")
    val isUseBonus: Boolean,
    @Expose
    @SerializedName("bonus_type")
    val bonusType: Int? = null
)
