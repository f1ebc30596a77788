package recyclerutils

import androidx.recyclerview.widget.RecyclerView

object ItemDecorationUtils {

    /** True while the holder is bound to an adapter position (not removed or being laid out anew). */
    fun isValidPosition(holder: RecyclerView.ViewHolder): Boolean =
        holder.absoluteAdapterPosition != RecyclerView.NO_POSITION

    /** Removes every item decoration of the given class from the list. */
    fun removeItemDecorations(recyclerView: RecyclerView, decorationClass: Class<out RecyclerView.ItemDecoration>) {
        for (index in recyclerView.itemDecorationCount - 1 downTo 0) {
            if (decorationClass.isInstance(recyclerView.getItemDecorationAt(index))) {
                recyclerView.removeItemDecorationAt(index)
            }
        }
    }
}
