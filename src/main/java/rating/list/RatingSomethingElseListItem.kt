/*
 * Row model with an optional comment, null by default, and a fixed default id.
 */
package rating.list

internal data class RatingSomethingElseListItem(
    val comment: String? = null,
    override val id: String = "RatingSomethingElseListItem"
) : ListItem
