/*
 * Wraps the JSON categories array; if the array is missing, categories stays null rather than
 * becoming an empty list.
 */
package com.zennomex.api.entities.promocardv2

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PromoCardCategoriesDto(

    @SerializedName("categories")
    @Expose
    val categories: List<PromoCardCategoryDto>? = null
)
