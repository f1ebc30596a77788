package app.address.smart

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the first smart-address card clear of the select button beside the list: the first card
 * starts [buttonOffset] from the list's start (side offset + button width + card gap).
 */
class CenteredItemDecoration(private val buttonOffset: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left += buttonOffset
        }
    }
}
