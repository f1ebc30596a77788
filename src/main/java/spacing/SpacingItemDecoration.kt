/*
 * Adds gaps between RecyclerView items through item offsets, for grids and linear lists, mirroring
 * horizontal gaps in right-to-left layouts. A null spacing counts as zero, which turns that
 * direction off; nothing is drawn.
 */
package spacing

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(
    verticalSpacingPx: Int? = null,
    horizontalSpacingPx: Int? = null,
) : RecyclerView.ItemDecoration() {

    private val verticalSpacingPx: Int = verticalSpacingPx ?: 0
    private val horizontalSpacingPx: Int = horizontalSpacingPx ?: 0

    override fun getItemOffsets(
        rect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val isRtl = parent.context.resources.configuration
            .layoutDirection == View.LAYOUT_DIRECTION_RTL

        val layoutManager = parent.layoutManager
        // The grid check must come first because GridLayoutManager extends LinearLayoutManager.
        if (layoutManager is GridLayoutManager) {
            val spanCount = layoutManager.spanCount
            if (spanCount <= 0) return
            val position = parent.getChildAdapterPosition(view)

            val itemColumn = layoutManager.spanSizeLookup.getSpanIndex(position, spanCount)
            val itemRow = layoutManager.spanSizeLookup.getSpanGroupIndex(position, spanCount)
            val itemSpanCount = layoutManager.spanSizeLookup.getSpanSize(position)

            // Every row but the first gets the full vertical gap above it.
            if (itemRow > 0 && verticalSpacingPx != 0) rect.top = verticalSpacingPx // paddingTop
            // Horizontal gaps are split in half on each side of a column boundary: with 3 spans of
            // size 1 and 20 px, column 0 gets 10 at its end, column 1 gets 10 on both sides,
            // column 2 gets 10 at its start, so each boundary totals 20.
            if (itemColumn in 1 until spanCount && horizontalSpacingPx != 0) { // start padding
                if (isRtl) rect.right = horizontalSpacingPx / 2
                else rect.left = horizontalSpacingPx / 2
            }
            // An item reaching the last column gets no end gap, since itemColumn plus
            // itemSpanCount equals spanCount there.
            if (itemSpanCount < spanCount && itemSpanCount + itemColumn < spanCount && horizontalSpacingPx != 0) { // end padding
                if (isRtl) rect.left = horizontalSpacingPx / 2
                else rect.right = horizontalSpacingPx / 2
            }
        } else if (layoutManager is LinearLayoutManager) {
            val position = parent.getChildAdapterPosition(view)
            if (layoutManager.orientation == RecyclerView.HORIZONTAL) {
                // Linear lists put the full gap before each item after the first, so there are no
                // outer gaps.
                if (position > 0 && horizontalSpacingPx != 0) { // start padding
                    if (isRtl) rect.right = horizontalSpacingPx
                    else rect.left = horizontalSpacingPx
                }
            } else if (layoutManager.orientation == RecyclerView.VERTICAL) {
                if (position > 0 && verticalSpacingPx != 0) { // paddingTop
                    rect.top = verticalSpacingPx
                }
            }
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
    }
}
