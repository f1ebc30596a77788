/*
 * Builds the isGiftAvailable request, sending orderId under the JSON key order_hash, as
 * GetGiftRequest does.
 */
package com.zennomex.api.request.clientgift

import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class IsGiftAvailableRequest(
    @Expose
    @SerializedName("order_hash")
    val orderId: String
) : ApiRequest("isGiftAvailable")
