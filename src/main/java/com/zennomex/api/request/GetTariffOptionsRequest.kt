/*
 * Has the same shape as the tariff groups request, one nullable Long timestamp, with
 * "gettariffoptions" passed to ApiRequest.
 */
package com.zennomex.api.request

import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GetTariffOptionsRequest(
    @SerializedName("timestamp")
    @Expose
    val timestamp: Long?
) : ApiRequest("gettariffoptions")
