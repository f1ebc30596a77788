/*
 * Holds one Gson-mapped description entry of a tariff option: an optional text and an optional
 * image URL.
 */
package com.zennomex.api.entities.tariff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OptionDescriptionDto(
        @Expose
        @SerializedName(value = "text")
        val text: String?,

        @Expose
        @SerializedName(value = "image_url")
        val imageUrl: String?)
