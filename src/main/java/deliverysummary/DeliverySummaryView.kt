/*
 * Defines the calls a presenter uses to drive the delivery summary screen: the door-to-door
 * option, payment method, price, progress indicator and done button. It also inherits
 * MessageDisplay's members.
 */
package deliverysummary

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.core.mvp.MessageDisplay
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.designsystem.util.drawable.TintAttrIcon
import com.zennomex.feature.loyaltyprogram.domain.entity.PartialPaymentBubble

interface DeliverySummaryView : MessageDisplay {
    fun setDoorToDoorSelected(isOptionSelected: Boolean)
    fun setDoorToDoorEnabled(isEnabled: Boolean)
    fun setDoorToDoorVisible(isVisible: Boolean)
    fun showPaymentMethod(
        paymentTintAttrIcon: TintAttrIcon,
        paymentLabel: String?,
        partialPaymentBubble: PartialPaymentBubble?,
        paymentSubtitle: String?
    )

    /**
     * A null or empty price hides its field, and a null resource hides the demand icon.
     */
    fun showPrice(totalPrice: String?, oldPrice: String?, @DrawableRes demandStatusRes: Int?)
    fun hidePriceViews()
    fun setProgressVisible(isVisible: Boolean)
    fun setDoneButton(@StringRes textResId: Int, type: ButtonComponent.ButtonType)
    fun setDoneButtonLoading(isLoading: Boolean)
}
