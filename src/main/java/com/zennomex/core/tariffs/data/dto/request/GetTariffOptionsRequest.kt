/*
 * Requests tariff options with a nullable timestamp sent under "timestamp", passing
 * "gettariffoptions" to ApiRequest, like GetTariffGroupsRequest.
 */
package com.zennomex.core.tariffs.data.dto.request

import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GetTariffOptionsRequest(
    @Expose @SerializedName("timestamp") val timestamp: Long?
) : ApiRequest("gettariffoptions")
