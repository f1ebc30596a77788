/*
 * Builds the get_order_by_hashid request for one order.
 */
package com.zennomex.api.request.history

import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The nullable lastId is sent under the key order_idhash, not last_idhash.
 */
data class GetSingleHistoryOrderRequest(
    @Expose
    @SerializedName("order_idhash")
    val lastId: String?
) : ApiRequest("get_order_by_hashid")
