/*
 * Builds the get_upcoming_orders request, sending a nullable lastOrderId as last_idhash and an Int
 * quantity.
 */
package com.zennomex.api.request.history

import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GetUpcomingHistoryOrdersRequest(
    @Expose
    @SerializedName("last_idhash")
    val lastOrderId: String?,
    @Expose
    @SerializedName("quantity")
    val quantity: Int
) : ApiRequest("get_upcoming_orders")
