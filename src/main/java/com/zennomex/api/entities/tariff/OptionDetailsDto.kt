/*
 * Gson-mapped details of a tariff option, with separate texts and description lists for its on and
 * off states. Every field is nullable, so a missing JSON key leaves it null.
 */
package com.zennomex.api.entities.tariff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class OptionDetailsDto(
        @Expose
        @SerializedName(value = "text_on")
        val textOn: String?,

        @Expose
        @SerializedName(value = "text_off")
        val textOff: String?,

        @Expose
        @SerializedName(value = "description_on")
        val descriptionOn: List<OptionDescriptionDto>?,

        @Expose
        @SerializedName(value = "description_off")
        val descriptionOff: List<OptionDescriptionDto>?)
