/*
 * Collects tooltip settings through chained setters and turns them into a ready TooltipView. build
 * inflates the layout, whose root must be a TooltipView, and copies the arrow settings and the
 * click listener onto it. It then runs the setup callback and measures the view with no size
 * limit. TooltipManager reads the measured size when it places the popup.
 */
package tooltip

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes
import com.zennomex.feature.tooltip.ui.TooltipView

class TooltipBuilder {

   /**
    * 0 means no layout has been chosen, and build rejects it.
    */
   private var layoutId: Int = 0
   private var setupListener: ((TooltipView) -> Unit)? = null
   private var arrowGravity = TooltipView.ArrowGravity.BOTTOM
   private var arrowOffsetType: TooltipView.ArrowOffsetType = TooltipView.ArrowOffsetType.STANDARD
   private var arrowOffset = 0.0f
   private var clickListener: ((View) -> Unit)? = null

   fun build(context: Context): TooltipView {
      if (layoutId == 0) {
         throw IllegalArgumentException("Tooltip layout id isn't set")
      }
      // Inflated with no parent, so no layout params come from a container. The cast fails if the
      // layout root is not a TooltipView.
      return (LayoutInflater.from(context).inflate(layoutId, null) as TooltipView).apply {
         arrowGravity = this@TooltipBuilder.arrowGravity
         arrowOffsetType = this@TooltipBuilder.arrowOffsetType
         arrowOffset = this@TooltipBuilder.arrowOffset
         setOnClickListener(this@TooltipBuilder.clickListener?.let { listener -> View.OnClickListener { listener(it) } })
         // Runs before measuring, so content that the callback sets is counted in the measured
         // size.
         setupListener?.invoke(this)
         // UNSPECIFIED lets the view take its natural size. This fills in measuredWidth and
         // measuredHeight before the view is attached anywhere.
         measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
         )
      }
   }

   fun setArrowGravity(arrowGravity: TooltipView.ArrowGravity): TooltipBuilder {
      this.arrowGravity = arrowGravity
      return this
   }

   fun setArrowOffset(arrowOffset: Float): TooltipBuilder {
      this.arrowOffset = arrowOffset
      return this
   }

   fun setLayoutId(@LayoutRes tooltipLayoutId: Int): TooltipBuilder {
      this.layoutId = tooltipLayoutId
      return this
   }

   fun setSetupListener(setup: (TooltipView) -> Unit): TooltipBuilder {
      this.setupListener = setup
      return this
   }
}
