/*
 * Carries the collection point, an optional delivery point, destinations, payment types and an
 * optional corporation id as one request, passing "getsupportedtariffs" to ApiRequest; Kotlin
 * names differ from JSON keys, so collLatitude is sent under "latitude" and corporationId under
 * "id_corporation".
 */
package com.zennomex.core.tariffs.data.dto.request

import com.zennomex.core.address.api.entity.DestinationDto
import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GetSupportedTariffsRequest(
    @Expose @SerializedName("latitude") val collLatitude: Double,
    @Expose @SerializedName("longitude") val collLongitude: Double,
    @Expose @SerializedName("del_latitude") val deliveryLatitude: Double?,
    @Expose @SerializedName("del_longitude") val deliveryLongitude: Double?,
    @Expose @SerializedName("destinations") val destinations: List<DestinationDto>,
    @Expose @SerializedName("payment_type") val paymentTypes: List<String>,
    @Expose @SerializedName("id_corporation") val corporationId: Int?
) : ApiRequest("getsupportedtariffs")
