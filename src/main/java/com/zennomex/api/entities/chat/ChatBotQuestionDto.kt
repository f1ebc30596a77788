/*
 * Gson model carrying only the numeric id of a chat bot question.
 */
package com.zennomex.api.entities.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ChatBotQuestionDto(

    @Expose
    @SerializedName("id")
    val id: Int?
)
