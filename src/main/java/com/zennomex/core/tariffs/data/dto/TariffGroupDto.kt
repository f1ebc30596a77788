/*
 * Maps one tariff group JSON object onto its id, title and default icon type, each null when its
 * key is absent.
 */
package com.zennomex.core.tariffs.data.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TariffGroupDto(
    @Expose
    @SerializedName("id")
    val id: Int?,
    @Expose
    @SerializedName("title")
    val title: String?,
    @Expose
    @SerializedName("default_icon_type")
    val defaultIconType: Int?
)
