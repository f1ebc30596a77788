/*
 * Display data for one order row that keeps its source order; subtitle, badge, selection and icon
 * rotation are mutable, so the row can be updated in place.
 */
package app.orders2

import androidx.annotation.DrawableRes
import orders.panel.WaitTimeViewModel
import tgf.core.order.domain.entity.TGFOrder

data class ZennomexOrderItemViewModel(
    val title: String,
    var subtitle: String,
    var showBadge: Boolean,
    var isSelected: Boolean,
    @DrawableRes
    val statusIcon: Int,
    var isStatusIconRotating: Boolean,
    val waitTimeViewModel: WaitTimeViewModel?,
    val order: TGFOrder
) : OrderItemViewModelBase()
