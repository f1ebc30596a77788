/*
 * Gson model holding a transporter's name and inn, each null when its JSON key is absent.
 */
package com.zennomex.api.entities.history

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class HistoryTransporterDto(
    @Expose @SerializedName("name")
    val name: String?,

    @Expose @SerializedName("inn")
    val inn: String?
)
