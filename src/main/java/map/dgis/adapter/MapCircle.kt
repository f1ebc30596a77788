package map.dgis.adapter

import app.map.model.MapOverlay
import ru.alneria.sdk.map.Circle

/**
 * Equality and hash delegate to the wrapped circle, so two wrappers around the same circle count
 * as one in sets and maps.
 */
class MapCircle(val circle: Circle) : MapOverlay {

    override fun equals(other: Any?): Boolean = if (other is MapCircle) {
        other.circle == circle
    } else false

    override fun hashCode(): Int = circle.hashCode()

}
