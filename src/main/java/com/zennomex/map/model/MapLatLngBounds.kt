/*
 * Map-library-neutral, parcelable bounds with a chaining builder; include returns the builder, and
 * build then produces the bounds.
 */
package com.zennomex.map.model

import android.os.Parcelable
import tgf.core.common.map.LatLng

interface MapLatLngBounds : Parcelable {

    val northeast: LatLng

    operator fun contains(point: LatLng): Boolean

    val center: LatLng

    val southwest: LatLng

    interface LatLngBoundsBuilder {
        fun include(latLng: LatLng): LatLngBoundsBuilder
        fun build(): MapLatLngBounds
    }
}
