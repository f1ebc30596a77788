/*
 * Order counter display state compared by value: equals, hashCode and toString cover all five
 * fields, as a data class would. Four fields are mutable, and isEnabled is fixed at construction.
 */
package ordercounter2

import com.zennomex.presentation.main.ordercounter.view.OrderCounterView

class OrderCounterState(counterText: String, isBadgeVisible: Boolean, arrowDirection: OrderCounterView.ArrowDirection, isVisible: Boolean, isEnabled: Boolean) {

    var counterText: String = ""
    var isBadgeVisible: Boolean = false
    var arrowDirection: OrderCounterView.ArrowDirection
    var isVisible: Boolean = false
    val isEnabled: Boolean

    companion object {

        /**
         * Default: empty text, no badge, arrow DOWN, hidden but enabled.
         */
        fun createDefault(): OrderCounterState {
            return OrderCounterState("", false, OrderCounterView.ArrowDirection.DOWN, false, true)
        }
    }

    init {
        this.counterText = counterText
        this.isBadgeVisible = isBadgeVisible
        this.arrowDirection = arrowDirection
        this.isVisible = isVisible
        this.isEnabled = isEnabled
    }

    override fun equals(other: Any?): Boolean {
        return if (this === other) true else other is OrderCounterState && this.counterText == other.counterText && this.isBadgeVisible == other.isBadgeVisible && this.arrowDirection == other.arrowDirection && this.isVisible == other.isVisible && this.isEnabled == other.isEnabled
    }

    /**
     * Combines the fields with the usual 31 multiplier; because four fields are mutable, changing
     * one changes the hash, so an instance kept in a hash-based set or used as a map key must not
     * be modified.
     */
    override fun hashCode(): Int {
        return (((this.counterText.hashCode() * 31 + this.isBadgeVisible.hashCode()) * 31 + this.arrowDirection.hashCode()) * 31 + this.isVisible.hashCode()) * 31 + this.isEnabled.hashCode()
    }

    override fun toString(): String {
        return "OrderCounterState(counterText=" + this.counterText + ", isBadgeVisible=" + this.isBadgeVisible + ", arrowDirection=" + this.arrowDirection + ", isVisible=" + this.isVisible + ", isEnabled=" + this.isEnabled + ")"
    }
}
