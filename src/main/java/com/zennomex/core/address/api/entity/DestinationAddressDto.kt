package com.zennomex.core.address.api.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Адрес останова.
 *
 * @param latitude широта
 * @param longitude долгота
 * @param landmark адрес
 * @param addressSource источник данных о точке на карте
 * @param addressTypeMenu индекс меню для [landmark] точки
 * @param addressText текстовый адрес
 * @param terminalId индекс терминала
 * @param comment комментарий к останову
 */
data class DestinationAddressDto(
    @Expose @SerializedName("latitude") val latitude: String?,
    @Expose @SerializedName("longitude") val longitude: String?,
    @Expose @SerializedName("Landmark") val landmark: String?,
    @Expose @SerializedName("AddressSource") val addressSource: Int?,
    @Expose @SerializedName("AddrTypeMenu") val addressTypeMenu: String?,
    @Expose @SerializedName("AddressText") val addressText: String?,
    @Expose @SerializedName("Terminal") val terminalId: Int?,
    @Expose @SerializedName("Comment") val comment: String?
)
