/*
 * Wraps one message payload together with the ticket and message ids it belongs to.
 */
package com.zennomex.api.request.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Serialized as ticket_id, message_id and data, with only data allowed to hold nullable parts.
 */
data class ChatSendMessageRequest(
    @Expose
    @SerializedName("ticket_id")
    val ticketId: String,
    @Expose
    @SerializedName("message_id")
    val messageId: String,
    @Expose
    @SerializedName("data")
    val data: ChatMessageSendDataDto
)
