/*
 * A parcelable scooter with id, battery level and coordinates, usable wherever a MapItem is
 * expected.
 */
package com.zennomex.feature.scooters.domain.entity

import android.os.Parcelable
import tgf.core.common.map.LatLng
import com.zennomex.presentation.map.items.MapItem
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Scooter(
  val id: String,
  val batteryPercent: Float,
  val latLng: LatLng
): Parcelable, MapItem
