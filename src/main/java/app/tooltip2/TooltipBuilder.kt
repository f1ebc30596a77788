/*
 * Collects tooltip settings through chained setters that each return the builder, then build
 * inflates and configures a measured TooltipView. A layout id must be set first, and gravity,
 * offset type and offset default to BOTTOM, STANDARD and 0.
 */
package app.tooltip2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.zennomex.feature.tooltip.ui.TooltipView

internal class TooltipBuilder {
    private var arrowGravity: TooltipView.ArrowGravity = TooltipView.ArrowGravity.BOTTOM
    private var clickListener: ((View) -> Unit)? = null
    private var setupAction: ((TooltipView) -> Unit)? = null
    private var arrowOffsetType: TooltipView.ArrowOffsetType = TooltipView.ArrowOffsetType.STANDARD
    private var arrowOffset: Float = 0f
    private var layoutId: Int = 0

    fun build(context: Context): TooltipView {
        // Zero is treated as unset, so build throws here instead of letting inflation fail.
        if (layoutId == 0) {
            throw IllegalArgumentException("Tooltip layout id isn't set")
        }

        // Inflated without a parent, and the cast throws ClassCastException if the layout root is
        // not a TooltipView.
        val tooltipView = LayoutInflater.from(context).inflate(layoutId, null) as TooltipView

        tooltipView.setArrowGravity(arrowGravity)
        tooltipView.setArrowOffsetType(arrowOffsetType)
        tooltipView.setArrowOffset(arrowOffset)
        tooltipView.setOnClickListener(clickListener?.let { listener ->
            View.OnClickListener { listener(it) }
        })

        // The setup action runs after the arrow settings, so it can override them.
        setupAction?.invoke(tooltipView)

        // UNSPECIFIED specs fill measuredWidth and measuredHeight before display, which
        // TooltipManager reads to position the popup.
        tooltipView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        return tooltipView
    }

    fun setLayoutId(tooltipLayoutId: Int) = apply {
        layoutId = tooltipLayoutId
    }

    fun setArrowGravity(arrowGravity: TooltipView.ArrowGravity) = apply {
        this.arrowGravity = arrowGravity
    }

    fun setArrowOffset(arrowOffset: Float) = apply {
        this.arrowOffset = arrowOffset
    }

    fun setSetupAction(setup: (TooltipView) -> Unit) = apply {
        this.setupAction = setup
    }
}
