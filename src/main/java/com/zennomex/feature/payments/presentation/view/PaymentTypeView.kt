/*
 * Payment method row that inflates its layout and binds a title, a subtitle and three icons. The
 * setters update the texts, the subtitle color, the payment icon and the callback for the remove
 * icon.
 */
package com.zennomex.feature.payments.presentation.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.zennomex.designsystem.util.drawable.TintAttrIcon
import com.zennomex.feature.payments.R
import app.core.resources.getColorCompat
import app.core.view.inflateLayout
import app.core.view.setVisibleState

internal class PaymentTypeView : ConstraintLayout {

    private companion object

    private val titleView: TextView
    private val subtitleView: TextView
    private val removeIcon: ImageView
    private val paymentIcon: ImageView
    private val secondaryIcon: ImageView

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle)

    init {
        val layoutView = inflateLayout(R.layout.view_payment_type)

        titleView = layoutView.findViewById(R.id.title)
        subtitleView = layoutView.findViewById(R.id.subtitle)
        removeIcon = layoutView.findViewById(R.id.remove_icon)

        paymentIcon = layoutView.findViewById(R.id.payment_icon)
        secondaryIcon = layoutView.findViewById(R.id.secondary_icon)
    }

    fun setRemoveCardIconClickListener(onClickListener: (() -> Unit)?) {
        // A listener is installed even for a null callback, so the remove icon is still clickable
        // but a tap does nothing.
        removeIcon.setOnClickListener { onClickListener?.invoke() }
    }

    fun setPaymentTypeIcon(tintAttrIcon: TintAttrIcon) {
        paymentIcon.setImageDrawable(tintAttrIcon.createDrawable(context))
    }

    fun setSubtitleColor(@ColorRes color: Int) {
        subtitleView.setTextColor(context.getColorCompat(color))
    }

    fun setTitle(value: String) {
        titleView.text = value
    }

    fun setSubtitle(subtitle: String?) {
        subtitleView.text = subtitle
        // A null or blank subtitle such as "  " hides the view. Any other text shows it.
        subtitleView.setVisibleState(subtitle.isNullOrBlank().not())
    }

    private fun setIconsAlpha(alpha: Float) {
        paymentIcon.alpha = alpha
        secondaryIcon.alpha = alpha
        removeIcon.alpha = alpha
    }

    private fun setTextAlpha(alpha: Float) {
        titleView.alpha = alpha
        subtitleView.alpha = alpha
    }
}
