/*
 * Request for the method "cameout", carrying only the order id under the key IdOrder.
 */
package com.zennomex.api.request

import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CameOutRequest(
        @Expose
        @SerializedName("IdOrder")
        val orderId: String) : ApiRequest("cameout")
