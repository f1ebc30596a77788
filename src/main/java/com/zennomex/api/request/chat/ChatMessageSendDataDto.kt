/*
 * Payload of one chat message, serialized under the data key of ChatSendMessageRequest.
 */
package com.zennomex.api.request.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so callers set only the parts they send: text, a base64 image, a
 * rating, a chatbot answer or an order id.
 */
data class ChatMessageSendDataDto(
    @Expose
    @SerializedName("text")
    val text: String? = null,
    @Expose
    @SerializedName("image")
    val imageBase64: String? = null,
    @Expose
    @SerializedName("csat")
    val mark: ChatCsatDto? = null,
    @Expose
    @SerializedName("chatbot")
    val chatbotAnswer: ChatBotAnswerDto? = null,
    @Expose
    @SerializedName("order_id")
    val orderId: String? = null
)
