/*
 * Pairs a PPL marker's data with its screen Point and gives the pair value semantics: equality and
 * hash code both combine the two parts, and the marker's title is read from the data's id.
 */
package app.map.ppl

import android.graphics.Point
import com.zennomex.presentation.main.map.mapdata.PplMarkerData

class PplViewMarkerData(val markerData: PplMarkerData, val point: Point) {

    /**
     * Read on every access, so it always reflects markerData.id rather than a stored copy.
     */
    val markerTitle: String
        get() = markerData.id

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        val that = other as PplViewMarkerData

        return if (markerData != that.markerData) false else point == that.point
    }

    override fun hashCode(): Int {
        var result = markerData.hashCode()
        // The 31-multiplier combine keeps hashCode consistent with equals, since both use exactly
        // markerData and point.
        result = 31 * result + point.hashCode()
        return result
    }

    override fun toString(): String {
        return "ZenneVanMarkerData(" +
                "markerData=" + markerData +
                ", point=" + point +
                ")"
    }
}
