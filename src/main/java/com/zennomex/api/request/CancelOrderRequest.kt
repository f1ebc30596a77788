/*
 * Cancels an order by its id with the method "cancelorder". additionalInfo is an optional string
 * map that is null by default and can be reassigned after construction.
 */
package com.zennomex.api.request

import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CancelOrderRequest(
        @Expose
        @SerializedName("IdOrder")
        val orderId: String,
        @Expose
        @SerializedName("additional_info")
        var additionalInfo: Map<String, String>? = null)
    : ApiRequest("cancelorder")
