/*
 * Gson body for removeOrderFromHistory, sending the order id under the IdOrder key.
 */
package com.zennomex.api.request

import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class OrderRemoveRequest(
    @SerializedName("IdOrder")
    @Expose
    var orderId: String
) : ApiRequest("removeOrderFromHistory")
