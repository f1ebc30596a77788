/*
 * A MapTiles variant whose string form is the stored endpoint text.
 */
package app.city

class ApiEndpoint(
    private val endPoint: String
) : MapTiles() {

    override fun toString(): String = endPoint
}
