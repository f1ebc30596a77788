/*
 * Serializes an order id under the key IdOrder for the getdriverphone method of ApiRequest.
 */
package com.zennomex.api.request

import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GetDriverPhoneRequest(
    @Expose
    @SerializedName("IdOrder")
    val orderId: String
) : ApiRequest("getdriverphone")
