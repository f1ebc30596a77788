/*
 * Wraps an SDK Polygon as a MapShape whose tag lives in the polygon's user data. Equality needs
 * the exact DgisPolygon class, so a subclass never matches, plus an equal wrapped polygon, and
 * hashCode uses that polygon to stay consistent.
 */
package map.dgis.adapter

import app.alneria.map.getUserDataValue
import app.alneria.map.setUserDataValue
import app.map2.MapShape
import ru.alneria.sdk.map.Polygon

class DgisPolygon(val polygon: Polygon) : MapShape {
    override fun equals(obj: Any?): Boolean {
        if (this === obj) return true
        if (obj?.javaClass != DgisPolygon::class.java) return false

        val that = obj as DgisPolygon

        if (this.polygon != that.polygon) return false

        return true
    }

    override fun hashCode(): Int {
        return polygon.hashCode()
    }

    /**
     * Kept in the polygon's user data under "map_object_tag".
     */
    override var tag: Any?
        get() = polygon.getUserDataValue("map_object_tag")
        set(value) {
            polygon.setUserDataValue("map_object_tag", value)
        }
}
