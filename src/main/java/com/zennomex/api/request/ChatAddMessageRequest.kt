/*
 * Posts a chat message with the method "addcomment". The text and device info are required, and
 * the file, order id and token may be null. Every field is private, so outside code can set them
 * only when constructing the request.
 */
package com.zennomex.api.request

import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal data class ChatAddMessageRequest(
    @Expose
    @SerializedName("comment")
    private val messageText: String,
    @Expose
    @SerializedName("file")
    private val file: String?,
    @Expose
    @SerializedName("id_order")
    private val orderId: String?,
    @Expose
    @SerializedName("token")
    private val token: String?,
    @Expose
    @SerializedName("device_info")
    private val deviceInfo: String
) : ApiRequest("addcomment")
