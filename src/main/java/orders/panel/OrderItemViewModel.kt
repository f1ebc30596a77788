/*
 * Holds the display data for one order row: a fixed title, status icon, rotation flag and wait
 * time; a subtitle and badge and selection flags that can change in place; and the underlying
 * TGFOrder.
 */
package orders.panel

import tgf.core.order.domain.entity.TGFOrder

data class OrderItemViewModel(
    val title: String,
    var subtitle: String,
    var showBadge: Boolean,
    var isSelected: Boolean,
    val statusIcon: Int,
    val isStatusIconRotating: Boolean,
    val waitTimeViewModel: WaitTimeViewModel?,
    val order: TGFOrder
) : OrderListItem() {
    override fun toString(): String =
        "ZennomexOrderItemViewModel(title=$title, subtitle=$subtitle, showBadge=$showBadge, " +
            "isSelected=$isSelected, statusIcon=$statusIcon, isStatusIconRotating=$isStatusIconRotating, " +
            "waitTimeViewModel=$waitTimeViewModel, order=$order)"
}
