/*
 * Plain JSON body holding a chat id under chat_id, outside ApiRequest.
 */
package com.zennomex.api.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DriverChatIdRequest(
    @SerializedName("chat_id")
    @Expose
    val chatId: String
)
