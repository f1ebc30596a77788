/*
 * Sends IdOrder to getordercancelreasons; unlike the sibling order requests, the order id here is
 * nullable.
 */
package com.zennomex.api.request

import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetCancelOrderReasonsRequest(
    @SerializedName("IdOrder")
    @Expose
    val orderId: String?
) : ApiRequest("getordercancelreasons")
