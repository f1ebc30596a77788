/*
 * Wraps a map SDK circle as a MapOverlay and keeps its payload in the circle's user data under
 * "map_object_tag". Equality and hash follow the wrapped circle, so two wrappers of one circle are
 * equal.
 */
package map.dgis.adapter

import app.map.model.MapOverlay
import app.resources3.getUserDataValue
import app.resources3.setUserDataValue
import ru.alneria.sdk.map.Circle

class MapCircle(val circle: Circle) : MapOverlay {

    override var payload: Any?
        get() = circle.getUserDataValue("map_object_tag")
        set(value) {
            circle.setUserDataValue("map_object_tag", value)
        }

    override fun equals(other: Any?): Boolean = if (other is MapCircle) {
        other.circle == circle
    } else false

    override fun hashCode(): Int = circle.hashCode()

}
