/*
 * Row model carrying one rating reason; instances share the default id unless given another.
 */
package rating.list

import com.zennomex.feature.rating.domain.entity.OrderFinishEntity

internal data class RatingReasonListItem(
    val reason: OrderFinishEntity.RatingReason,
    override val id: String = "RatingReasonListItem"
) : ListItem
