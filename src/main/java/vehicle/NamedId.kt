/*
 * Holds an integer id together with a private name and name key.
 */
package vehicle

class NamedId(
    val id: Int,
    private val name: String,
    private val nameKey: String,
)
