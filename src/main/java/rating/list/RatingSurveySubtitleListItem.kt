/*
 * Row model for a subtitle text plus a flag for centering it.
 */
package rating.list

internal data class RatingSurveySubtitleListItem(
    val subtitle: String,
    val isCentered: Boolean,
    override val id: String = "RatingSurveySubtitleListItem"
) : ListItem
