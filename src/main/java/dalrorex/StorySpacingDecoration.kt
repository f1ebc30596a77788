/*
 * Spaces story previews by setting each child's left margin directly instead of filling outRect.
 * The first item sits flush, and every later item is pushed right by spacing pixels.
 */
package dalrorex

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.util.setMargins

class StorySpacingDecoration(private val spacing: Int) :
    RecyclerView.ItemDecoration() {

    // Every item except the first gets a start margin
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val adapterPosition = parent.getChildAdapterPosition(view)
        // A view being removed reports NO_POSITION (-1), so it also gets the spacing.
        if (adapterPosition != 0) {
            view.setMargins(left = spacing)
        } else {
            view.setMargins(left = 0)
        }
    }

}
