/*
 * Describes where the map camera should go: a single location with optional zoom, a bounds box, or
 * neither. The secondary constructors fill one of these shapes, and the class is Parcelable so it
 * can be stored in Android bundles.
 */
package com.zennomex.presentation.main.map.mapdata

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import map.camera.MapProvider
import tgf.core.common.map.LatLng
import tgf.map.base.model.MapLatLngBounds

@Parcelize
data class MapCameraData(
    var location: LatLng? = null,
    var bounds: MapLatLngBounds? = null,
    var zoom: Float? = null
) : Parcelable {

    constructor(location: LatLng) : this(location, null, null) {
    }

    constructor(location: LatLng, zoom: Float) : this(location, bounds = null, zoom = zoom) {
    }

    constructor(bounds: MapLatLngBounds) : this(null, bounds, null) {
    }

    constructor(mapFactory: MapProvider, vararg locations: LatLng?): this(
        location = null,
        bounds = null,
        zoom = null
    ) {
        val boundsBuilder = mapFactory.getBoundsBuilder()
        var addedLocationCount = 0
        var location: LatLng? = null
        // Null entries are skipped, and location keeps the last non-null one seen.
        for (below in locations) {
            if (below != null) {
                boundsBuilder.include(below)
                addedLocationCount++
                location = below
            }
        }
        // One point gives a location, two or more give bounds over all of them, and none leaves
        // both null; e.g. (a, null, b) gives bounds over a and b with location null.
        if (addedLocationCount > 0) {
            if (addedLocationCount == 1) {
                this.location = location
                this.bounds = null
            } else {
                this.location = null
                this.bounds = boundsBuilder.build()
            }
        } else {
            this.location = null
            this.bounds = null
        }
        // This path never carries a zoom.
        this.zoom = null
    }
}
