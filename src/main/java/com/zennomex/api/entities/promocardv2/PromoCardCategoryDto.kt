/*
 * Holds one category group from the categories payload. Its category stays a raw string rather
 * than a PromoCardCategory, and sits beside a title and that group's promo cards.
 */
package com.zennomex.api.entities.promocardv2

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PromoCardCategoryDto(

    @SerializedName("category")
    @Expose
    val category: String? = null,

    @SerializedName("title")
    @Expose
    val title: String? = null,

    @SerializedName("items")
    @Expose
    val items: List<PromoCardV2Dto>? = null
)
