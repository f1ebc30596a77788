/*
 * Gson model of one price modifier, with its type, title, subtitle and info URL. Every field is
 * nullable and bound to a JSON key by @SerializedName.
 */
package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PriceModificatorDto(
    @Expose
    @SerializedName("type")
    val type: String?,
    @Expose
    @SerializedName("title")
    val title: String?,
    @Expose
    @SerializedName("subtitle")
    val subtitle: String?,
    @Expose
    @SerializedName("info_url")
    val infoUrl: String?
)
