/*
 * Bundles a latitude/longitude pair, an optional second pair under the del_ keys, a destination
 * list, payment type strings and an optional corporation id, with the name "getsupportedtariffs"
 * passed to ApiRequest.
 */
package com.zennomex.api.request

import com.zennomex.api.entities.DestinationDto
import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The SerializedName strings, not the property names, set the JSON keys, so deliveryLatitude is
 * written as del_latitude.
 */
data class GetSupportedTariffsRequest(
        @SerializedName("latitude")
        @Expose
        val latitude: Double,
        @SerializedName("longitude")
        @Expose
        val longitude: Double,
        @SerializedName("del_latitude")
        @Expose
        val deliveryLatitude: Double?,
        @SerializedName("del_longitude")
        @Expose
        val deliveryLongitude: Double?,
        @SerializedName("destinations")
        @Expose
        val destinations: List<DestinationDto>,
        @SerializedName("payment_type")
        @Expose
        val paymentTypes: List<String>,
        @SerializedName("id_corporation")
        @Expose
        val corporationId: Int?
): ApiRequest("getsupportedtariffs")
