package presentation.drawer

import com.zennomex.designsystem.util.drawable.TintAttrIcon
import com.zennomex.presentation.main.drawermenu.PartialPaymentIconInfo

/**
 * Plain class without equals, so two instances with identical fields are never equal.
 */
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
