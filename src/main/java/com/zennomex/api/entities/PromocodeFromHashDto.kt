/*
 * Carries the promo code Gson reads from key promocode, left null when that key is absent.
 */
package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PromocodeFromHashDto(
        @Expose
        @SerializedName("promocode")
        val promoCode: String?
)
