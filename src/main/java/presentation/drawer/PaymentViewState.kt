package presentation.drawer

import com.zennomex.designsystem.util.drawable.TintAttrIcon
import com.zennomex.presentation.main.drawermenu.PartialPaymentIconInfo

/**
 * Data class with structural equals, so two instances with identical fields are equal.
 */
data class PaymentViewState(
	val paymentText: String,
	val paymentIcon: TintAttrIcon,
	val isPaymentTextVisibility: Boolean,
	val isPaymentIconVisibility: Boolean,
	val isPaymentLabelContainerVisibility: Boolean,
	val partialPaymentIcon: PartialPaymentIconInfo,
	val isPartialPaymentSeparatorVisibility: Boolean,
	val isPartialPaymentIconVisibility: Boolean
)
