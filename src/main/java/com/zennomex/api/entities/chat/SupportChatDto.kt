/*
 * Gson data holder for a support chat reply: its message list, a status string and the linked
 * support ticket, each nullable so a missing key arrives as null.
 */
package com.zennomex.api.entities.chat

import com.zennomex.api.entities.supporttickets.SupportTicketDto
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SupportChatDto(
    @Expose
    @SerializedName("messages")
    val messages: List<ChatMessageDto>?,
    @Expose
    @SerializedName("status")
    val status: String?,
    @Expose
    @SerializedName("ticket")
    val ticket: SupportTicketDto?
)
