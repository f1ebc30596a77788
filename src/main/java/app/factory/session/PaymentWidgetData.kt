/*
 * Immutable data shown by the payment widget: a tinted icon, plus a label, partial-payment bubble
 * and subtitle that may each be null.
 */
package app.factory.session

import com.zennomex.designsystem.util.drawable.TintAttrIcon
import com.zennomex.feature.loyaltyprogram.domain.entity.PartialPaymentBubble

data class PaymentWidgetData(
    val paymentTintAttrIcon: TintAttrIcon,
    val paymentLabel: String?,
    val partialPaymentBubble: PartialPaymentBubble?,
    val paymentSubtitle: String?,
)
