package com.zennomex.core.address.api.entity

import com.google.gson.j_2 as JsonElement
import com.google.gson.s.a as Expose
import com.google.gson.s.c as SerializedName

/**
 * Останов.
 *
 * @param destinationId id адреса
 * @param address адрес останова
 * @param geoObjectJson дополнительная информация об адресе
 * @param isCompleted признак завершённости останова
 */
data class DestinationDto(
    @Expose @SerializedName("id") val destinationId: Int?,
    @Expose @SerializedName("address") val address: DestinationAddressDto?,
    @Expose @SerializedName("GeoObject") val geoObjectJson: JsonElement?,
    @Expose @SerializedName("completed") val isCompleted: Boolean?
)
