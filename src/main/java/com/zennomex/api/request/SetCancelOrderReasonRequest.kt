/*
 * Builds an ApiRequest tagged setordercancelreason carrying the order id, free reason text and an
 * optional reason id.
 */
package com.zennomex.api.request

import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * reasonId is nullable, and Gson drops null fields unless serializeNulls is set, so the text can
 * go out alone.
 */
data class SetCancelOrderReasonRequest(
    @Expose
    @SerializedName("IdOrder")
    val orderId: String,
    @Expose
    @SerializedName("reason_text")
    val reasonText: String,
    @Expose
    @SerializedName("id_reason")
    val reasonId: String?
) : ApiRequest("setordercancelreason")
