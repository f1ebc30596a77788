/*
 * Row model for the star rating, null by default, with a fixed default id.
 */
package rating.list

internal data class RatingStarsListItem(
    override val id: String = "RatingStarsListItem",
    val selectedRating: Int? = null
) : ListItem
