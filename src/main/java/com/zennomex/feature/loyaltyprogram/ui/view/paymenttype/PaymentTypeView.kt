/*
 * Shows one payment option row with a title, an optional subtitle, a payment-type icon and a
 * trailing icon that is either a selection marker or a remove-card button. Child views are looked
 * up once in init, and every setter afterwards updates only those cached views. setEnabledState
 * gives text and icons the same alpha.
 */
package com.zennomex.feature.loyaltyprogram.ui.view.paymenttype

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.zennomex.core.util.ContextDrawableUtils
import com.zennomex.core.util.ui.ViewUtils
import com.zennomex.designsystem.text.CaptionComponent
import com.zennomex.designsystem.text.SubtitleComponent
import com.zennomex.common.ui.ThemeColors
import com.zennomex.common.ui.icon.PaymentTintIcon
import com.zennomex.resources.loyaltyprogram.LayoutIds
import com.zennomex.resources.loyaltyprogram.ViewIds

class PaymentTypeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val titleView: SubtitleComponent
    private val subtitleView: CaptionComponent
    private val paymentTypeIcon: ImageView
    private val selectedStateIcon: ImageView
    private val removeCardIcon: ImageView

    init {
        // findViewById runs on the object returned by inflateLayout, so that layout must contain
        // all five ids for these non-null fields to be filled.
        ViewUtils.inflateLayout(LayoutIds.layout_payment_type).apply {
            titleView = findViewById(ViewIds.title)
            subtitleView = findViewById(ViewIds.subtitle)
            removeCardIcon = findViewById(ViewIds.remove_card_icon)
            paymentTypeIcon = findViewById(ViewIds.payment_type_icon)
            selectedStateIcon = findViewById(ViewIds.selected_state_icon)
        }
    }

    private fun setIconsAlpha(value: Float) {
        paymentTypeIcon.alpha = value
        selectedStateIcon.alpha = value
        removeCardIcon.alpha = value
    }

    private fun setTextAlpha(value: Float) {
        titleView.alpha = value
        subtitleView.alpha = value
    }

    fun setRemoveCardMode(removeCardMode: Boolean) {
        // The two trailing icons get opposite flags, so remove mode swaps the selection marker for
        // the remove button.
        ViewUtils.setVisible(removeCardIcon, removeCardMode)
        ViewUtils.setVisible(selectedStateIcon, !removeCardMode)
    }

    fun setPaymentTypeIcon(tintAttrIcon: PaymentTintIcon) {
        paymentTypeIcon.setImageDrawable(tintAttrIcon.resolve(context))
    }

    fun setRemoveCardIconClickListener(listener: (() -> Unit)?) {
        // The possibly null lambda is wrapped rather than passed through, so the icon always
        // receives a listener, and a null lambda makes taps do nothing.
        removeCardIcon.setOnClickListener(RemoveCardClickListener(listener))
    }

    fun setSubtitle(value: String?) {
        subtitleView.text = value
        // Null or blank text hides the subtitle, though the value is still assigned.
        ViewUtils.setVisible(subtitleView, !value.isNullOrBlank())
    }

    fun setSubtitleColor(@ColorRes textColorRes: Int) {
        subtitleView.setTextColor(ContextDrawableUtils.getColor(context, textColorRes))
    }

    fun setTitle(value: String) {
        titleView.text = value
    }

    fun setEnabledState(enabled: Boolean, fadeWhenDisabled: Boolean) {
        isEnabled = enabled
        titleView.isEnabled = enabled
        subtitleView.isEnabled = enabled
        paymentTypeIcon.isEnabled = enabled
        selectedStateIcon.isEnabled = enabled
        removeCardIcon.isEnabled = enabled

        // Alpha drops to 0.3 only when the view is disabled and fading is requested; a disabled
        // view without fading keeps 1.
        val alphaValue = if (fadeWhenDisabled && !isEnabled) DISABLED_ALPHA else ENABLED_ALPHA
        setTextAlpha(alphaValue)
        setIconsAlpha(alphaValue)
    }

    fun setSelectedStateIcon(@DrawableRes iconRes: Int, tint: Boolean) {
        if (tint) {
            // The filter is cleared in both branches first, so a tint from an earlier call never
            // carries over when tint is false.
            selectedStateIcon.colorFilter = null
            selectedStateIcon.setColorFilter(ThemeColors.getSelectedColor(context))
        } else {
            selectedStateIcon.colorFilter = null
        }
        selectedStateIcon.setImageResource(iconRes)
    }

    private companion object {
        const val ENABLED_ALPHA = 1f
        const val DISABLED_ALPHA = 0.3f
    }
}
