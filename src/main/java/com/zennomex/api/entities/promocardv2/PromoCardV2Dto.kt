/*
 * Holds one promo card read from JSON by Gson, with each property bound to the snake_case key
 * named in its @SerializedName and nested details kept in a PromoCardV2DetailsDto.
 */
package com.zennomex.api.entities.promocardv2

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable with a null default, so a missing key stays null; color hex values
 * and URLs stay raw, unparsed strings.
 */
data class PromoCardV2Dto(
    @Expose
    @SerializedName("adv_tag")
    val advTag: String? = null,
    @Expose
    @SerializedName("background_dark_color_hex")
    val backgroundDarkColorHex: String? = null,
    @Expose
    @SerializedName("background_light_color_hex")
    val backgroundLightColorHex: String? = null,
    @Expose
    @SerializedName("description")
    val description: String? = null,
    @Expose
    @SerializedName("info_text")
    val infoText: String? = null,
    @Expose
    @SerializedName("image_url")
    val imageUrl: String? = null,
    @Expose
    @SerializedName("image_url_dark")
    val imageUrlDark: String? = null,
    @Expose
    @SerializedName("url")
    val url: String? = null,
    @Expose
    @SerializedName("details")
    val details: PromoCardV2DetailsDto? = null
)
