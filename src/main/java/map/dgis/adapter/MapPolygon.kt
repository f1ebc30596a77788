/*
 * Wraps an SDK polygon as MapInteractive and keeps its payload in the polygon's user data under
 * "map_object_tag".
 */
package map.dgis.adapter

import app.map.model.MapInteractive
import app.resources3.getUserDataValue
import app.resources3.setUserDataValue
import ru.alneria.sdk.map.Polygon

class MapPolygon(val polygon: Polygon) : MapInteractive {

    override var payload: Any?
        get() = polygon.getUserDataValue("map_object_tag")
        set(value) {
            polygon.setUserDataValue("map_object_tag", value)
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Only instances of exactly this class compare equal, and only when they wrap the same
        // polygon.
        if (javaClass != other?.javaClass) return false

        other as MapPolygon

        if (polygon != other.polygon) return false

        return true
    }

    override fun hashCode(): Int {
        return polygon.hashCode()
    }

}
