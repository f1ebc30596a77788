/*
 * Gson wrapper for the "items" array of PromoCodeDto; items stays null when the key is absent.
 */
package com.zennomex.api.entities.promocodelist

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PromoCodeListDto(
        @Expose @SerializedName("items") val items: List<PromoCodeDto>? = null
)
