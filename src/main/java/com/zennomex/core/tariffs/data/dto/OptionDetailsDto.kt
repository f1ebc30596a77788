/*
 * Gson-mapped option details that keep separate texts and description lists for the on and off
 * states. Every field is nullable, so a missing key leaves that field null.
 */
package com.zennomex.core.tariffs.data.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class OptionDetailsDto(
    @Expose
    @SerializedName("text_on")
    val textOn: String?,
    @Expose
    @SerializedName("text_off")
    val textOff: String?,
    @Expose
    @SerializedName("description_on")
    val descriptionOn: List<OptionDescriptionDto>?,
    @Expose
    @SerializedName("description_off")
    val descriptionOff: List<OptionDescriptionDto>?
)
