/*
 * One chat bot answer tree node; children of the same type nest under the "child" key to any
 * depth.
 */
package com.zennomex.api.entities.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ChatBotTreeNodeDto(

    @Expose
    @SerializedName("id")
    val id: Int?,

    @Expose
    @SerializedName("text")
    val text: String?,

    @Expose
    @SerializedName("child")
    val childNodes: List<ChatBotTreeNodeDto>?,

    @Expose
    @SerializedName("action")
    val action: String?
)
