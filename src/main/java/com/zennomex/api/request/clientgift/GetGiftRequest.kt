/*
 * Builds the getGift request: the orderId value is serialized under the JSON key order_hash.
 */
package com.zennomex.api.request.clientgift

import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GetGiftRequest(
    @Expose
    @SerializedName("order_hash")
    val orderId: String
) : ApiRequest("getGift")
