/*
 * Row model for a title text, with a fixed default id.
 */
package rating.list

internal data class RatingTitleListItem(
    val title: String,
    override val id: String = "RatingTitleListItem"
) : ListItem
