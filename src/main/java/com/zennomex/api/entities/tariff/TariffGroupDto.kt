/*
 * Gson-mapped tariff group with a numeric id, a title and a default icon type code, all three
 * nullable.
 */
package com.zennomex.api.entities.tariff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TariffGroupDto(
    @Expose
    @SerializedName(value = "id")
    val id: Int?,

    @Expose
    @SerializedName(value = "title")
    val title: String?,

    @Expose
    @SerializedName(value = "default_icon_type")
    val defaultIconType: Int?)
