package tgf.map.base.model

import android.os.Parcelable
import tgf.core.common.map.LatLng

/**
 * Abstraction which is describes bounds (rectangle) on the map.
 */
interface MapLatLngBounds : Parcelable {
    val southWest: LatLng

    val northEast: LatLng

    fun containsPoint(latLngPoint: LatLng): Boolean

    /**
     * Each include adds one point to the rectangle; build returns the bounds covering every
     * included point.
     */
    interface Builder {
        /**
         * Includes the given point in the bounds.
         *
         * @param latLng the point to include
         * @return this builder
         */
        fun include(latLng: LatLng): Builder

        /**
         * Creates an instance of the bounds with the configurations set to this builder.
         *
         * @return an instance of the MapLatLngBounds class
         */
        fun build(): MapLatLngBounds
    }
}
