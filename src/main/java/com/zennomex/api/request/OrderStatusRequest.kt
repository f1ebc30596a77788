/*
 * Sends one string of order ids under the "IdOrdersList" key and passes "getliststatus" to
 * ApiRequest.
 */
package com.zennomex.api.request

import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class OrderStatusRequest(@Expose @SerializedName("IdOrdersList") val ordersIdList: String) : ApiRequest("getliststatus")
