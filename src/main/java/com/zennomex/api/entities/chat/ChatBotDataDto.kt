/*
 * Gson model pairing a chat bot question with its answer tree, read from the "tree" key.
 */
package com.zennomex.api.entities.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ChatBotDataDto(

    @Expose
    @SerializedName("question")
    val question: ChatBotQuestionDto?,

    @Expose
    @SerializedName("tree")
    val answersTree: List<ChatBotTreeNodeDto>?
)
