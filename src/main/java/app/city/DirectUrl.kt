/*
 * MapTiles variant holding a URL that toString returns unchanged.
 */
package app.city

class DirectUrl(
    private val url: String
) : MapTiles() {

    override fun toString(): String = url
}
