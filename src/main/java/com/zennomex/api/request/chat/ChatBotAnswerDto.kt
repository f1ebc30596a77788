/*
 * Pairs a chatbot question id with the chosen answer id, serialized as question_id and answer_id.
 */
package com.zennomex.api.request.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ChatBotAnswerDto(
    @Expose
    @SerializedName("question_id")
    private val questionId: Int,
    @Expose
    @SerializedName("answer_id")
    private val answerId: Int
)
