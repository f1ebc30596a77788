/*
 * A view event carrying an OrderFinishedData and an OrderFinishEntity, equal to another only when
 * both wrapped objects are equal.
 */
package app.rating.finish

import app.core.ui.ViewEvent
import com.zennomex.feature.rating.domain.entity.OrderFinishEntity
import com.zennomex.feature.rating.domain.entity.OrderFinishedData

class OpenOrderFinishBottomSheet(
    val orderFinishedData: OrderFinishedData,
    val orderFinishEntity: OrderFinishEntity,
) : ViewEvent {

    /**
     * Equality is only as strict as the equals of the two wrapped types, since each field is
     * compared with != which calls it.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OpenOrderFinishBottomSheet) return false

        if (orderFinishedData != other.orderFinishedData) return false
        if (orderFinishEntity != other.orderFinishEntity) return false

        return true
    }

    /**
     * Starts from the data's hash and folds in the entity's with multiplier 31, matching the
     * fields equals checks.
     */
    override fun hashCode(): Int {
        var result = orderFinishedData.hashCode()
        result = 31 * result + orderFinishEntity.hashCode()
        return result
    }

    override fun toString(): String {
        return "OpenOrderFinishBottomSheet(" +
                "orderFinishedData=$orderFinishedData, " +
                "orderFinishEntity=$orderFinishEntity)"
    }
}
