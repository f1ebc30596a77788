/*
 * Gson body for the getorders call: an integer active filter, plus an order-id offset and a limit
 * for paging.
 */
package com.zennomex.api.request

import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The Kotlin names differ from the JSON keys, so offsetOrderId is sent as offset_IdOrder.
 */
data class GetOrdersRequest(
    @SerializedName("only_active")
    @Expose
    var onlyActive: Int,
    @SerializedName("offset_IdOrder")
    @Expose
    var offsetOrderId: String?,
    @SerializedName("offset_limit")
    @Expose
    var offsetLimit: Int
): ApiRequest("getorders")
