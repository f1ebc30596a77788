/*
 * Holds one OrderFinishState and delegates equality, hashing and text form to it, so two instances
 * are equal exactly when their wrapped states are equal.
 */
package app.rating.finish

import com.zennomex.feature.rating.presentation.mvvm.OrderFinishState

class TipsAndRatingState(
    val orderFinishState: OrderFinishState,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TipsAndRatingState) return false

        if (orderFinishState != other.orderFinishState) return false

        return true
    }

    override fun hashCode(): Int {
        return orderFinishState.hashCode()
    }

    override fun toString(): String {
        return "TipsAndRatingState(orderFinishState=$orderFinishState)"
    }
}
