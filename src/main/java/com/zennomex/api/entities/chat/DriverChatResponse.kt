/*
 * Gson-mapped driver chat holding the message list and the interlocutor, which is read from the
 * "driver" key.
 */
package com.zennomex.api.entities.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DriverChatResponse(
        @SerializedName("messages") @Expose val messages: List<ChatMessageDto>,
        @SerializedName("driver") @Expose val interlocutor: InterlocutorDto
) {
}
