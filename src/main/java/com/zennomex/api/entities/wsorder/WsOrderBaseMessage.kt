/*
 * Generic Gson envelope that pairs a typed data payload with an integer success field.
 */
package com.zennomex.api.entities.wsorder

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class WsOrderBaseMessage<T>(
    @Expose
    @SerializedName("data")
    val data: T,
    @Expose
    @SerializedName("success")
    val success: Int
)
