/*
 * Puts a fixed gap to the right of each RecyclerView item except the last, leaving no trailing
 * space.
 */
package app.lifecycle.flow

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        parent.adapter?.let { adapter ->
            val position = parent.getChildAdapterPosition(view)
            // Views not bound to the adapter report NO_POSITION and get no gap; with 3 items only
            // positions 0 and 1 get spacing.
            outRect.right = if (position == RecyclerView.NO_POSITION || position == adapter.itemCount - 1) {
                0
            } else {
                spacing
            }
        }
    }

}
