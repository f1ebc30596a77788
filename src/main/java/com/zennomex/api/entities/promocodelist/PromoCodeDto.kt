/*
 * Maps one promo code JSON object onto Kotlin properties through Gson: each @SerializedName gives
 * the snake_case JSON key, and @Expose keeps the field when Gson is set to skip unannotated
 * fields.
 */
package com.zennomex.api.entities.promocodelist

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so keys missing from the JSON stay null. The two flags are
 * Boolean? so a missing flag stays distinguishable from false, and details holds a nested
 * PromoCodeDetailsDto.
 */
data class PromoCodeDto(
        @Expose @SerializedName("promocode") val promoCode: String? = null,
        @Expose @SerializedName("type") val type: String? = null,
        @Expose @SerializedName("status") val status: String? = null,
        @Expose @SerializedName("discount") val discount: String? = null,
        @Expose @SerializedName("title") val title: String? = null,
        @Expose @SerializedName("subtitle") val subtitle: String? = null,
        @Expose @SerializedName("category") val category: String? = null,
        @Expose @SerializedName("image_url") val imageUrl: String? = null,
        @Expose @SerializedName("image_url_dark") val imageUrlDark: String? = null,
        @Expose @SerializedName("background_dark_color_hex") val backgroundDarkColorHex: String? = null,
        @Expose @SerializedName("background_light_color_hex") val backgroundLightColorHex: String? = null,
        @Expose @SerializedName("is_loyalty_program_updated") val isLoyaltyProgramUpdated: Boolean? = null,
        @Expose @SerializedName("url") val url: String? = null,
        @Expose @SerializedName("is_deletable") val isDeletable: Boolean? = null,
        @Expose @SerializedName("details") val details: PromoCodeDetailsDto? = null
)
