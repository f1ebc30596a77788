package com.zennomex.core.address.api.entity

import com.google.gson.JsonElement
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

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
