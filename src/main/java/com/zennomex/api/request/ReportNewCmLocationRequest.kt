/*
 * Reports a required pickup location together with an optional current location and locality
 * string, and passes "request_new_cm_location" to ApiRequest.
 */
package com.zennomex.api.request

import com.zennomex.api.entities.LocationEntity
import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ReportNewCmLocationRequest(
        @Expose
        @SerializedName("pickup_location")
        val pickupLocation: LocationEntity,
        @Expose
        @SerializedName("current_location")
        val currentLocation: LocationEntity?,
        @Expose
        @SerializedName("locality")
        val locality: String?) : ApiRequest("request_new_cm_location")
