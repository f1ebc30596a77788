/*
 * Holds a MapContainer passed at construction and a replaceable Projection2, which starts null and
 * may be reset to null.
 */
package app.map.marker

import app.map2.Projection2
import com.zennomex.presentation.main.map.view.MapContainer

class MapProjectionHolder(
        private val mapContainer: MapContainer
) {

    private var projection: Projection2? = null

    fun setProjection(projection: Projection2?) {
        this.projection = projection
    }

    private companion object
}
