/*
 * Describes an order-history address by its text, coordinates, menu type and optional details.
 */
package com.zennomex.domain.entity.history

import tgf.core.common.map.LatLng
import com.zennomex.core.address.api.entity.AddressTypeMenu

/**
 * Entrance, landmarkId, addressId and terminal are nullable, while address, latLng and
 * addressTypeMenu always hold values.
 */
data class HistoryAddressEntity(
    val address: String,
    val latLng: LatLng,
    val entrance: String?,
    val landmarkId: Int?,
    val addressId: Int?,
    val addressTypeMenu: AddressTypeMenu,
    val terminal: Int?
)
