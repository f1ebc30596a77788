package com.zennomex.api.request

import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Sends the order id list as a single String field, IdOrdersList, to the getordersinfo method.
 */
data class GetOrdersInfoRequest(
    @Expose
    @SerializedName("IdOrdersList")
    val ordersIdList: String
) : ApiRequest("getordersinfo")
