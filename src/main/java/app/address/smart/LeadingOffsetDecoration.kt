package app.address.smart

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Space before the first smart-address card (the list's leading offset). */
class LeadingOffsetDecoration(private val offset: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left += offset
        }
    }
}
