/*
 * Wraps one order id string under the capitalized JSON key IdOrder, with "getordertrack" passed to
 * ApiRequest.
 */
package com.zennomex.api.request

import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class OrderTrackRequest(
        @SerializedName("IdOrder")
        @Expose
        val orderId: String
): ApiRequest("getordertrack")
