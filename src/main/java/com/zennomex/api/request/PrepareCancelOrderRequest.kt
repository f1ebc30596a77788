/*
 * Wraps one non-null order id string under the "IdOrder" key and hands "prepareCancelOrder" to the
 * ApiRequest constructor.
 */
package com.zennomex.api.request

import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PrepareCancelOrderRequest(
        @Expose @SerializedName("IdOrder") val orderId: String) : ApiRequest("prepareCancelOrder")
