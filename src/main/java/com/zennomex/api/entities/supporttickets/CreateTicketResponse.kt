/*
 * Carries the ticket_id that Gson reads from a ticket-creation reply.
 */
package com.zennomex.api.entities.supporttickets

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CreateTicketResponse(
    @SerializedName("ticket_id")
    @Expose
    val ticketId: String?
)
