/*
 * Gson-mapped tariff option carrying an id, a title and a plain-text description, with on/off
 * texts and description lists nested in details.
 */
package com.zennomex.api.entities.tariff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TariffOptionDto(
    @Expose
    @SerializedName(value = "id")
    val id: Int?,

    @Expose
    @SerializedName(value = "title")
    val title: String?,

    @Expose
    @SerializedName(value = "description")
    val description: String?,

    @Expose
    @SerializedName(value = "details")
    val details: OptionDetailsDto?)
