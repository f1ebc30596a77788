/*
 * Maps one foundation entry: title, subtitle and description, plus logo, image and link values
 * kept as raw strings from the JSON. Each of these is null when its key is missing.
 */
package com.zennomex.api.entities.donation

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FoundationDto(
    @Expose
    @SerializedName("title")
    val title: String?,

    @Expose
    @SerializedName("sub_title")
    val subTitle: String?,

    @Expose
    @SerializedName("description")
    val description: String?,

    @Expose
    @SerializedName("logo")
    val logoLink: String?,

    @Expose
    @SerializedName("image")
    val imageLink: String?,

    @Expose
    @SerializedName("link")
    val link: String?
)
