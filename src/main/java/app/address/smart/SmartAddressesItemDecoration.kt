package app.address.smart

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The gap between neighbouring smart-address cards (none before the first). */
class SmartAddressesItemDecoration(private val itemOffset: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = itemOffset
        }
    }
}
