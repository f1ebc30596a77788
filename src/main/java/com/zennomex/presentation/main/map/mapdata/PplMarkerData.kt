/*
 * Parcelable data for one map marker: required id, type, coordinates and grouping flag, plus
 * optional title, subtitle and address, so it can pass through Android bundles.
 */
package com.zennomex.presentation.main.map.mapdata

import android.os.Parcelable
import com.zennomex.feature.location.place.api.response.PplType
import kotlinx.parcelize.Parcelize
import tgf.core.addresses.entity.AddressEntity
import tgf.core.common.map.LatLng

@Parcelize
data class PplMarkerData(
    val id: String,
    val pplType: PplType,
    val location: LatLng,
    val title: String?,
    val subTitle: String?,
    val place: AddressEntity?,
    val isGroupedPpl: Boolean
) : Parcelable {

    companion object
}
