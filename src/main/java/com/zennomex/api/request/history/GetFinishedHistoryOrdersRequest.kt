/*
 * Builds the get_finished_orders request with the same two fields and keys as the canceled and
 * upcoming requests.
 */
package com.zennomex.api.request.history

import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GetFinishedHistoryOrdersRequest(
    @Expose
    @SerializedName("last_idhash")
    val lastOrderId: String?,
    @Expose
    @SerializedName("quantity")
    val quantity: Int
) : ApiRequest("get_finished_orders")
