/*
 * Gson response holding the number of unread driver chat messages.
 */
package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DriverChatUnreadMessagesCountResponse(

    @Expose
    @SerializedName("count")
    val count: Int
)
