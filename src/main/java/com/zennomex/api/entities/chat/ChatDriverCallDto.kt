/*
 * Gson model for the chat card offering a call to the driver, with its order id and an
 * availability flag.
 */
package com.zennomex.api.entities.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ChatDriverCallDto(

    @Expose @SerializedName("title") val title: String?,
    @Expose @SerializedName("subtitle") val subtitle: String?,
    @Expose @SerializedName("order_id") val orderId: String?,
    @Expose @SerializedName("is_available") val isAvailable: Boolean?
)
