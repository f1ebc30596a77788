/*
 * Keeps an id, a name and a name key, but only the id can be read, through getItemId.
 */
package app.vehicle

class Labeled(private val id: Int, private val name: String, private val nameKey: String) {
    fun getItemId(): Int {
        return id
    }
}
