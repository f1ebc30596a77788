/*
 * Bonus amount and url; both default to null and stay null if absent.
 */
package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BonusesDto(
    @Expose
    @SerializedName("amount")
    val amount: Int? = null,
    @Expose
    @SerializedName("url")
    val url: String? = null
)
