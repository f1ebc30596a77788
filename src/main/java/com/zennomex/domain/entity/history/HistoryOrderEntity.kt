/*
 * Immutable record of a past order, holding its pick-up point, optional drop-off, waypoints,
 * recorded track points, tariff group, comment and options.
 */
package com.zennomex.domain.entity.history

import tgf.core.common.map.LatLng

data class HistoryOrderEntity(
    val id: String,
    val pickUpAddress: HistoryAddressEntity,
    val dropOffAddress: HistoryAddressEntity?,
    val waypoints: List<HistoryAddressEntity>,
    val trackHistory: List<LatLng>,
    val tariffGroupId: Int,
    val comment: String?,
    val options: List<HistoryOptionEntity>
)
