/*
 * Draws a divider under RecyclerView items. getItemOffsets reserves the drawable's intrinsic
 * height below each item, and onDraw paints the drawable into that reserved strip. Both passes
 * treat the last adapter item the same way, skipping it unless showLastBottomDivider is true. When
 * the drawable is null, no space is reserved and nothing is drawn.
 */
package ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

/**
 * Decoration drawing drawable at the bottom of every item view in the [RecyclerView].
 *
 * @param context Context instance.
 * @param dividerResId Div resource ID.
 */
class BottomDividerDecoration(
    context: Context,
    @DrawableRes dividerResId: Int,
    private val showLastBottomDivider: Boolean = false
) : RecyclerView.ItemDecoration() {
    /**
     * One Rect is reused for every child's bounds instead of allocating a new one during each
     * draw.
     */
    private val bounds = Rect()

    private var divider: Drawable? = ContextCompat.getDrawable(context, dividerResId)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val divider = this.divider
        val itemPosition = parent.getChildViewHolder(view).adapterPosition
        // Example: with 5 items, position 4 is last and gets 0 bottom space unless
        // showLastBottomDivider is set, while positions 0 to 3 get the divider's intrinsic height.
        val isLast = itemPosition == state.itemCount - 1
        val bottomSpace = if ((!isLast || showLastBottomDivider) && divider != null) {
            divider.intrinsicHeight
        } else {
            0
        }
        outRect.set(0, 0, 0, bottomSpace)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)
        if (parent.layoutManager != null && this.divider != null) {
            drawDividers(canvas, parent)
        }
    }

    private fun drawDividers(canvas: Canvas, parent: RecyclerView) {
        val divider = this.divider ?: return
        canvas.save()
        val left: Int
        // With clipToPadding the divider spans only the content between the horizontal paddings;
        // otherwise it runs across the full width.
        val right = if (parent.clipToPadding) {
            left = parent.paddingLeft
            parent.width - parent.paddingRight
        } else {
            left = 0
            parent.width
        }
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val isLast = parent.getChildViewHolder(child).adapterPosition == (parent.adapter?.itemCount ?: 0) - 1
            // "Last" is the last adapter item, as in getItemOffsets; its child may be at any index.
            if (!showLastBottomDivider && isLast) {
                continue
            }
            parent.getDecoratedBoundsWithMargins(child, bounds)
            // Adding translationY keeps the divider attached to an item while it animates.
            // Example: bounds.bottom 200 with a 2 px drawable draws at 198 to 200, inside the
            // reserved strip.
            val bottom = bounds.bottom + child.translationY.roundToInt()
            val top = bottom - divider.intrinsicHeight

            divider.setBounds(left, top, right, bottom)
            divider.draw(canvas)
        }
        // Restores the save made before the loop, keeping the canvas state balanced for the rest
        // of the draw pass.
        canvas.restore()
    }
}
