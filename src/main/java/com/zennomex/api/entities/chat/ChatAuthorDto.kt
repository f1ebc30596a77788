/*
 * Gson model for a chat message author's avatar and display name.
 */
package com.zennomex.api.entities.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ChatAuthorDto(
    @Expose @SerializedName("avatar") val avatar: String?,
    @Expose @SerializedName("name") val name: String?
)
