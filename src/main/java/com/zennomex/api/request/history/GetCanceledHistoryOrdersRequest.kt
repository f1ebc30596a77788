/*
 * Builds the get_canceled_orders request from a nullable last order value and a count.
 */
package com.zennomex.api.request.history

import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * lastOrderId is sent as last_idhash and may be null; quantity is a plain Int.
 */
data class GetCanceledHistoryOrdersRequest(
    @Expose
    @SerializedName("last_idhash")
    val lastOrderId: String?,
    @Expose
    @SerializedName("quantity")
    val quantity: Int
) : ApiRequest("get_canceled_orders")
