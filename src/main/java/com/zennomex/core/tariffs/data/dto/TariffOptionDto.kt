/*
 * Carries one tariff option read from JSON, with its nested "details" object parsed into
 * OptionDetailsDto. Every field is nullable, so a missing key yields null rather than a failure.
 */
package com.zennomex.core.tariffs.data.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TariffOptionDto(
    @SerializedName("id")
    @Expose
    val id: Int?,
    @SerializedName("type")
    @Expose
    val type: String?,
    @SerializedName("title")
    @Expose
    val title: String?,
    @SerializedName("description")
    @Expose
    val description: String?,
    @SerializedName("details")
    @Expose
    val details: OptionDetailsDto?
)
