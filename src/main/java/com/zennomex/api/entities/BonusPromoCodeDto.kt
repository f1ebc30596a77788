/*
 * Title and text of a bonus promo-code reply; the JSON key msg fills message.
 */
package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BonusPromoCodeDto(
    @Expose
    @SerializedName("title")
    val title: String?,
    @Expose
    @SerializedName("msg")
    val message: String?
)
