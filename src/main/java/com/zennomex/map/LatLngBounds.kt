/*
 * Provider-neutral coordinate rectangle given by its southwest and northeast corners, with a
 * containment test and an incremental builder.
 */
package com.zennomex.map

import android.os.Parcelable
import tgf.core.common.map.LatLng

interface LatLngBounds : Parcelable {

    val southwest: LatLng

    val northeast: LatLng

    operator fun contains(point: LatLng): Boolean

    interface Builder {

        fun include(latLng: LatLng): Builder

        fun build(): LatLngBounds
    }
}
