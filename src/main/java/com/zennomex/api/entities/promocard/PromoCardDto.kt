/*
 * Describes one promo card as Gson decodes it: text, link, layout type and two image resources
 * held as nested PromoCardResourceDto objects.
 */
package com.zennomex.api.entities.promocard

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The JSON type string is matched against PromoCardType constant names.
 */
data class PromoCardDto(
    @Expose @SerializedName("adv_tag") val advTag: String?,
    @Expose @SerializedName("background") val background: PromoCardResourceDto?,
    @Expose @SerializedName("url") val url: String?,
    @Expose @SerializedName("type") val type: PromoCardType?,
    @Expose @SerializedName("title") val title: String?,
    @Expose @SerializedName("subtitle") val subTitle: String?,
    @Expose @SerializedName("icon") val icon: PromoCardResourceDto?
)
