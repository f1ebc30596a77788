/*
 * A map tiles source given by an endpoint string, which toString returns as is.
 */
package city.config

class EndpointMapTiles(private val endPoint: String) : MapTilesSource() {
    override fun toString(): String {
        return endPoint
    }
}
