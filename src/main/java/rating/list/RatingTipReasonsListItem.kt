/*
 * Row model carrying the rating reason selection cards, with a fixed default id.
 */
package rating.list

import app.ui.selectioncard.SelectionCardItemModel

internal data class RatingTipReasonsListItem(
    override val id: String = "RatingTipReasonsListItem",
    val ratingReasonCards: List<SelectionCardItemModel>,
): ListItem
