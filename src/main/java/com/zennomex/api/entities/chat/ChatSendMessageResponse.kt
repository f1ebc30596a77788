/*
 * Gson-mapped reply to sending a chat message, where "success" is kept as a raw Int.
 */
package com.zennomex.api.entities.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ChatSendMessageResponse(
        @SerializedName("success") @Expose val isSuccess: Int?
)
