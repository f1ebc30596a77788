package city.config

/**
 * Internal constructor, unlike EndpointMapTiles. toString yields the url itself.
 */
class UrlMapTiles internal constructor(private val url: String) : MapTilesSource() {
    override fun toString(): String {
        return url
    }
}
