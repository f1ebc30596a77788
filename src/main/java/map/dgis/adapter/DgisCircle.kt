/*
 * Wraps an SDK Circle as a MapOverlay that keeps its tag in the circle's user data under
 * "map_object_tag". Equality and hashing come from the wrapped circle, so two wrappers of one
 * circle match.
 */
package map.dgis.adapter

import app.alneria.map.getUserDataValue
import app.alneria.map.setUserDataValue
import app.map2.MapOverlay
import ru.alneria.sdk.map.Circle

internal class DgisCircle(val circle: Circle) : MapOverlay {

    override var tag: Any?
        get() = circle.getUserDataValue("map_object_tag")
        set(value) {
            circle.setUserDataValue("map_object_tag", value)
        }
    override fun equals(other: Any?): Boolean = if (other is DgisCircle) {
        other.circle == circle
    } else {
        false
    }

    override fun hashCode(): Int {
        return circle.hashCode()
    }
}
