/*
 * Gson-mapped tariff card with an optional icon list, title and description, each null when its
 * key is absent.
 */
package com.zennomex.core.tariffs.data.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TariffCard(
    @Expose
    @SerializedName("icons")
    val icons: List<TariffCardIcon>?,
    @Expose
    @SerializedName("title")
    val title: String?,
    @Expose
    @SerializedName("description")
    val description: String?
)
