package com.zennomex.api.request.supporttickets

import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * request for create new support ticket
 *
 * @param orderId id of order with problem
 */
data class CreateTicketRequest(@Expose @SerializedName("order_id") val orderId: String?) : ApiRequest(
    "/support/ticket/create"
)
