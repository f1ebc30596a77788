/*
 * Gson model for one chat message, holding its id, creation time, payload and author, with a
 * nested enum that maps the "type" string to a sender kind. Every field is nullable, so keys
 * missing from the JSON leave null.
 */
package com.zennomex.api.entities.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The "creation_time" value arrives as a Long and goes into timestamp unchanged.
 */
data class ChatMessageDto(

    @Expose
    @SerializedName("id")
    val id: String?,

    @Expose
    @SerializedName("type")
    val type: Type?,

    @Expose
    @SerializedName("creation_time")
    val timestamp: Long?,

    @Expose
    @SerializedName("data")
    val messageData: ChatMessageReceivedDataDto?,

    @Expose
    @SerializedName("author")
    val author: ChatAuthorDto?,
) {
    /**
     * Типы сообщений чата
     */
    enum class Type {
        @Expose
        @SerializedName(value = "client")
        CLIENT,

        @Expose
        @SerializedName(value = "driver")
        DRIVER,

        @Expose
        @SerializedName(value = "support")
        SUPPORT,

        @Expose
        @SerializedName(value = "system")
        SYSTEM,

        @Expose
        @SerializedName(value = "system_close")
        SYSTEM_CLOSE,

        @Expose
        @SerializedName(value = "client_comment")
        CLIENT_COMMENT,

        @Expose
        @SerializedName(value = "chatbot")
        CHATBOT;

        /**
         * Private constants repeating each enum constant's serialized wire name.
         */
        companion object {

            private const val KEY_CLIENT = "client"
            private const val KEY_DRIVER = "driver"
            private const val KEY_SUPPORT = "support"
            private const val KEY_SYSTEM = "system"
            private const val KEY_SYSTEM_CLOSE = "system_close"
            private const val KEY_CLIENT_COMMENT = "client_comment"
            private const val KEY_CHATBOT = "chatbot"
        }
    }
}
