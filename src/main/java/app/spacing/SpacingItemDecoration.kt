/*
 * Adds gaps between RecyclerView items by setting item offsets, with separate vertical and
 * horizontal amounts. In grids, a vertical gap goes above every row except the first, and the
 * horizontal gap is split into halves on each side of inner column edges. These sides are mirrored
 * in right-to-left layouts. In linear lists, the full gap goes before every item except the first,
 * along the scroll axis. Other layout managers get no offsets.
 */
package app.spacing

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

    /**
     * A null argument becomes 0, and a value of 0 skips offsets on that axis.
     */
    private val verticalSpacingPx = verticalSpacingPx ?: 0

    private val horizontalSpacingPx = horizontalSpacingPx ?: 0

    override fun getItemOffsets(
        rect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val isRtl = parent.context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
        val layoutManager = parent.layoutManager

        when (layoutManager) {
            is GridLayoutManager -> {
                val spanCount = layoutManager.spanCount
                // Stops before any span lookup if the grid reports no spans.
                if (spanCount <= 0) return

                val pos = parent.getChildAdapterPosition(view)
                val colIndex = layoutManager.spanSizeLookup.getSpanIndex(pos, spanCount)
                // The span group index is the row number, so row 0 gets no top gap.
                val rowIndex = layoutManager.spanSizeLookup.getSpanGroupIndex(pos, spanCount)
                val span = layoutManager.spanSizeLookup.getSpanSize(pos)

                if (rowIndex > 0 && verticalSpacingPx != 0) {
                    rect.top = verticalSpacingPx
                }

                // Inner columns share the horizontal spacing, half on each side
                if (colIndex in 1 until spanCount && horizontalSpacingPx != 0) {
                    if (isRtl) {
                        // The half is computed with integer division, so a 9 px gap gives 4 + 4 =
                        // 8 px.
                        rect.right = horizontalSpacingPx / 2
                    } else {
                        rect.left = horizontalSpacingPx / 2
                    }
                }

                // Adds the trailing half when the item ends before the last column. For example,
                // with 3 spans and a 10 px gap, column 0 gets right 5, column 1 gets left 5 and
                // right 5, and column 2 gets left 5. This gives each inner gap a total of 10 px.
                if (span < spanCount && (colIndex + span) < spanCount && horizontalSpacingPx != 0) {
                    if (isRtl) {
                        rect.left = horizontalSpacingPx / 2
                    } else {
                        rect.right = horizontalSpacingPx / 2
                    }
                }
            }

            is LinearLayoutManager -> {
                val pos = parent.getChildAdapterPosition(view)

                if (layoutManager.orientation == LinearLayoutManager.HORIZONTAL) {
                    if (pos > 0 && horizontalSpacingPx != 0) {
                        if (isRtl) {
                            // In a right-to-left layout, the leading edge is the right side.
                            rect.right = horizontalSpacingPx
                        } else {
                            rect.left = horizontalSpacingPx
                        }
                    }
                } else if (layoutManager.orientation == LinearLayoutManager.VERTICAL) {
                    if (pos > 0 && verticalSpacingPx != 0) {
                        rect.top = verticalSpacingPx
                    }
                }
            }
        }
    }

    /**
     * Offsets alone create the gaps, and nothing is painted into them.
     */
    override fun onDraw(
        canvas: Canvas,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
    }
}
