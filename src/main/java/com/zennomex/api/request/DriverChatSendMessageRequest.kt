/*
 * JSON body for a chat message: chat id, message id and text, not tied to an ApiRequest method.
 */
package com.zennomex.api.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DriverChatSendMessageRequest(
    @SerializedName("chat_id")
    @Expose
    val chatId: String,
    @SerializedName("id")
    @Expose
    val id: String,
    @SerializedName("text")
    @Expose
    val text: String
)
