/*
 * Builds a tooltip with its arrow at the bottom from a fixed layout. The builder gets that layout,
 * the arrow gravity, an arrow offset from resources, and a setup listener that fills in the text
 * from a string resource. The width cap is applied only when a value is passed.
 */
package app.tooltip

import android.content.Context
import android.widget.TextView
import androidx.annotation.StringRes
import app.core.resources.getDimension3
import com.zennomex.feature.tooltip.ui.TooltipView
import tooltip.TooltipBuilder
import tooltip.resources.Dimens
import tooltip.resources.IdRes
import tooltip.resources.LayoutRes

object TooltipFactory {

/**
 * JvmStatic lets Java call TooltipFactory.createTooltip directly, but Java callers must still pass
 * all three arguments.
 */
@JvmStatic
fun createTooltip(
    context: Context,
    @StringRes tooltipTextResId: Int,
    maxWidthInPx: Int? = null
): TooltipView {
    return TooltipBuilder().setLayoutId(LayoutRes.tooltip)
        .setArrowGravity(TooltipView.ArrowGravity.BOTTOM)
        .setArrowOffset(context.getDimension3(Dimens.arrowOffset))
        .setSetupListener {
            // The listener gets the tooltip, whose contentView holds the text.
            val tvTooltip = it.contentView
                .findViewById<TextView>(IdRes.tooltipText)
            // Null leaves the layout's own max width, while a value such as 400 caps the TextView
            // at 400 px.
            if (maxWidthInPx != null) {
                tvTooltip.maxWidth = maxWidthInPx
            }
            tvTooltip.setText(tooltipTextResId)
        }
        .build(context)
}

}
