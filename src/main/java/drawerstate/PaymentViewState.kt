/*
 * Holds the drawer's payment area: its text and icon, plus flags for whether the label container,
 * text, icon, partial-payment separator and partial-payment icon are shown.
 */
package drawerstate

import com.zennomex.designsystem.util.drawable.TintAttrIcon
import com.zennomex.presentation.main.drawermenu.PartialPaymentIconInfo

class PaymentViewState(
    val paymentText: String,
    val paymentIcon: TintAttrIcon,
    val isPaymentTextVisibility: Boolean,
    val isPaymentIconVisibility: Boolean,
    val isPaymentLabelContainerVisibility: Boolean,
    val partialPaymentIcon: PartialPaymentIconInfo,
    val isPartialPaymentSeparatorVisibility: Boolean,
    val isPartialPaymentIconVisibility: Boolean
)
