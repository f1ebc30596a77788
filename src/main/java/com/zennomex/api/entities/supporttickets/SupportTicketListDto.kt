/*
 * Pairs a nullable ticket list with the nullable is_last flag that Gson reads alongside it.
 */
package com.zennomex.api.entities.supporttickets

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SupportTicketListDto(
    @SerializedName("is_last")
    @Expose
    val isLast: Boolean?,

    @SerializedName("tickets")
    @Expose
    val tickets: List<SupportTicketDto>?
)
