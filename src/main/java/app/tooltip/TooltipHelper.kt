/*
 * Builds a tooltip view from a fixed layout, with a bottom arrow offset by a dimension resource.
 * create registers a setup listener on the builder. When that listener is called, setupContent
 * finds the text view, applies the optional pixel width cap and sets the string resource.
 */
package app.tooltip

import android.content.Context
import android.widget.TextView
import androidx.annotation.StringRes
import com.zennomex.core.util.ContextDrawableUtils as DimenUtils
import tooltip.TooltipBuilder
import app.values.DimenIds
import app.values.LayoutIds
import app.values.ResIds
import com.zennomex.feature.tooltip.ui.TooltipView

object TooltipHelper {

    @JvmStatic
    fun create(
        context: Context,
        @StringRes tooltipTextResId: Int,
        maxWidthInPx: Int? = null
    ): TooltipView {
        return TooltipBuilder()
            .setLayoutId(LayoutIds.tooltip)
            .setArrowGravity(TooltipView.ArrowGravity.BOTTOM)
            .setArrowOffset(DimenUtils.getDimensionPixelSize(context, DimenIds.tooltipOffset).toFloat())
            .setSetupListener { setupContent(maxWidthInPx, tooltipTextResId, it) }
            .build(context)
    }

    private fun setupContent(
        maxWidthInPx: Int?,
        @StringRes tooltipTextResId: Int,
        tooltip: TooltipView
    ) {
        val textView = tooltip.contentView.findViewById<TextView>(ResIds.tooltipText)
        // Without a cap the text view keeps whatever maxWidth the layout gives it.
        maxWidthInPx?.let { textView.maxWidth = it }
        textView.setText(tooltipTextResId)
    }
}
