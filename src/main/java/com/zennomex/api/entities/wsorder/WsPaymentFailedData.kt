/*
 * One of the WsOrderBaseData payloads, with a nullable order id, creation time and title.
 */
package com.zennomex.api.entities.wsorder

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * orderId is read from the JSON key idhash, not from orderId.
 */
data class WsPaymentFailedData(
    @Expose
    @SerializedName("idhash")
    val orderId: String?,

    @Expose
    @SerializedName("created_at")
    val createdAt: Long?,

    @Expose
    @SerializedName("title")
    val title: String?
) : WsOrderBaseData()
