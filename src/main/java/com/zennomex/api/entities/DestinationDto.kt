/*
 * One destination from JSON, joining its id, its address, a GeoObjectDto and its completed flag;
 * the JSON id key fills destinationId.
 */
package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DestinationDto(
    @Expose
    @SerializedName("id")
    val destinationId: Int?,

    @Expose
    @SerializedName("address")
    val address: DestinationAddressDto?,

    @Expose
    @SerializedName("GeoObject")
    val geoObject: GeoObjectDto?,

    @Expose
    @SerializedName("completed")
    val isCompleted: Boolean?
)
