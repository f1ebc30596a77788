/*
 * Generic Gson response that carries message type, request and action strings around a
 * WsOrderBaseMessage.
 */
package com.zennomex.api.entities.wsorder

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * T is passed straight to message, so one type argument fixes the payload type.
 */
data class WsOrderBaseResponse<T>(
    @Expose
    @SerializedName("message_type")
    val messageType: String,
    @Expose
    @SerializedName("request")
    val request: String,
    @Expose
    @SerializedName("action")
    val action: String,
    @Expose
    @SerializedName("message")
    val message: WsOrderBaseMessage<T>
)
