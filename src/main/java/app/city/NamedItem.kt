/*
 * Item with id, name and description; only name is readable outside.
 */
package app.city

class NamedItem(
    private val id: Int,
    val name: String,
    private val description: String
)
