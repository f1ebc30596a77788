/*
 * Pairs a non-null order id string with an integer card id under the "IdOrder" and "id_card" keys,
 * passing "payorder" to ApiRequest.
 */
package com.zennomex.api.request

import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PayOrderRequest(
    @Expose @SerializedName("IdOrder") val orderId: String,
    @Expose @SerializedName("id_card") val cardId: Int
) : ApiRequest("payorder")
