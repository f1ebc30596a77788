/*
 * Passes "gettariffgroups" to ApiRequest and holds one JSON field, timestamp, a nullable Long.
 */
package com.zennomex.api.request

import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GetTariffGroupsRequest(
    @SerializedName("timestamp")
    @Expose
    val timestamp: Long?
): ApiRequest("gettariffgroups")
