/*
 * Gson model for a chat FAQ card whose "link" key is read into deeplink.
 */
package com.zennomex.api.entities.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ChatFaqDto(
    @Expose @SerializedName("title") val title: String?,
    @Expose @SerializedName("subtitle") val subtitle: String?,
    @Expose @SerializedName("link") val deeplink: String?
)
