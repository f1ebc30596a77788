/*
 * Gson model for a chat link card; the "link" JSON key maps to linkUrl.
 */
package com.zennomex.api.entities.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ChatLinkDto(

    @Expose
    @SerializedName("title")
    val title: String?,

    @Expose
    @SerializedName("subtitle")
    val subtitle: String?,

    @Expose
    @SerializedName("link")
    val linkUrl: String?

)
