/*
 * Gson-mapped pair of an optional text and an optional image URL, read from the "text" and
 * "image_url" keys.
 */
package com.zennomex.core.tariffs.data.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class OptionDescriptionDto(
    @Expose
    @SerializedName("text")
    val text: String?,
    @Expose
    @SerializedName("image_url")
    val imageUrl: String?
)
