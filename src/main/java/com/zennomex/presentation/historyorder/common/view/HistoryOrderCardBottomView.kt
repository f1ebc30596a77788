/*
 * Inflates the order-history card's bottom layout into itself, then widens the end margin of four
 * child views by a dimension read from XML attributes, which is zero when no attributes are given.
 */
package com.zennomex.presentation.historyorder.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.zennomex.R
import app.torsatro.StyleableAttrs

class HistoryOrderCardBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        clipChildren = false
        var extraMargin = 0f
        attrs?.let {
            context.obtainStyledAttributes(it, StyleableAttrs.historyOrderCardBottomView).apply {
                // Index 0 is the first entry of the styleable array; if the attribute is absent,
                // this yields 0f and the margins stay unchanged.
                extraMargin = getDimension(0, 0f)
            }.recycle()
        }
        inflate(context, R.layout.item_order_history_card_bottom, this)
        // These lookups only find the children because inflate has already run on the line above.
        findViewById<View>(R.id.order_history_date).addMarginEnd(extraMargin)
        findViewById<View>(R.id.order_history_cost_description).addMarginEnd(extraMargin)
        findViewById<View>(R.id.order_history_addresses_list).addMarginEnd(extraMargin)
        findViewById<View>(R.id.order_history_description).addMarginEnd(extraMargin)
    }

    private fun View.addMarginEnd(additionalMargin: Float) {
        val params = (layoutParams as? ViewGroup.MarginLayoutParams)
        // Views whose params are not MarginLayoutParams are left untouched; the float is
        // truncated, so 2.7 px adds 2.
        params?.let { it.marginEnd += additionalMargin.toInt() }
    }

    companion object
}
