/*
 * Gson model holding a text, a web link and a deep link, each nullable so any of them may be
 * absent.
 */
package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class OrderFoodInfoDto(
    @Expose @SerializedName("text")
    val text: String?,

    @Expose @SerializedName("weblink")
    val weblink: String?,

    @Expose @SerializedName("deeplink")
    val deeplink: String?
)
