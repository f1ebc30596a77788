/*
 * Maps the tips integer list and the is_enable_tips integer; unlike the other entities here,
 * neither field is declared nullable.
 */
package com.zennomex.api.entities.tips

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RecommendTipsResponse(
    @SerializedName("tips")
    @Expose
    val tipsAmounts: List<Int>,

    @SerializedName("is_enable_tips")
    @Expose
    val isEnableTips: Int
)
