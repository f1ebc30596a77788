/*
 * Draws a drawable divider below each RecyclerView item and reserves matching space under it.
 * getItemOffsets adds the divider's intrinsic height to each item's bottom offset, and onDraw
 * paints the drawable into that strip. Both skip the item at the last adapter position unless
 * showLastBottomDivider is set. Nothing is reserved or drawn when the drawable cannot be loaded.
 */
package app.ui2

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

class ListDividerDecoration(context: Context, @DrawableRes dividerResId: Int, private val showLastBottomDivider: Boolean = false) : RecyclerView.ItemDecoration() {

    /* RecyclerView.ItemDecoration */

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val dv = divider
        // The reserved bottom offset equals the divider's intrinsic height. It is zero for the
        // item at position state.itemCount - 1 when showLastBottomDivider is false.
        val dividerHeight = if (!(parent.getChildViewHolder(view).adapterPosition == state.itemCount - 1 &&
                // No divider after the last item unless it is enabled
                !showLastBottomDivider) && dv != null
        ) {
            dv.intrinsicHeight
        } else { 0 }
        outRect.set(0, 0, 0, dividerHeight)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)
        if (parent.layoutManager != null && divider != null) {
            drawDividers(canvas, parent)
        }
    }

    /* ListDividerDecoration */

    private val bounds = Rect()
    /**
     * Loaded once at construction; a null result turns off both the offsets and the drawing.
     */
    private var divider: Drawable? = ContextCompat.getDrawable(context, dividerResId)

    private fun drawDividers(canvas: Canvas, parent: RecyclerView) {
        val drawable = divider ?: return

        // The save/restore pair undoes the clip below, so it does not affect whatever draws
        // afterwards.
        canvas.save()
        val left: Int
        val right: Int
        // With clipToPadding, the divider spans only the padded content width and is clipped to
        // the padded area; otherwise it spans the full width.
        if (parent.clipToPadding) {
            left = parent.paddingLeft
            right = parent.width - parent.paddingRight
            canvas.clipRect(
                left, parent.paddingTop, right,
                parent.height - parent.paddingBottom
            )
        } else {
            left = 0
            right = parent.width
        }

        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val isLast = parent.getChildViewHolder(child).adapterPosition == (parent.adapter?.itemCount ?: 0) - 1
            if (showLastBottomDivider || !isLast) {
                parent.getDecoratedBoundsWithMargins(child, bounds)
                // Adding translationY keeps the divider attached to an item that is being
                // animated. A decorated bottom of 300 with translationY 12.4 gives bottom 312, and
                // for a 2-pixel divider, top 310.
                val bottom = bounds.bottom + child.translationY.roundToInt()
                val top = bottom - drawable.intrinsicHeight
                drawable.setBounds(left, top, right, bottom)
                drawable.draw(canvas)
            }
        }
        canvas.restore()
    }
}
