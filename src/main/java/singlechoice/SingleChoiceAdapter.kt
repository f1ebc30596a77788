/*
 * RecyclerView adapter that shows a fixed list of SingleChoiceItem rows as ListItemComponent views
 * and reports clicks by position. Each holder wires its click callback once, at creation, and bind
 * fills the icon and title from the item.
 */
package singlechoice

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zennomex.core.ui.dialog.singlechoice.SingleChoiceItem
import com.zennomex.designsystem.list.ListItemComponent
import app.resids.ResLayouts
import app.ui.util.inflateViewAttached
import app.ui.util.setOnSingleClick

class SingleChoiceAdapter(
    private val onItemClickListener: Function1<Int, Unit>,
    private val items: List<SingleChoiceItem>
) : RecyclerView.Adapter<SingleChoiceAdapter.ItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(parent.inflateViewAttached(ResLayouts.item_single_choice))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The inflated root must be a ListItemComponent, or this cast throws.
         */
        private val component = itemView as ListItemComponent

        init {
            component.setOnSingleClick {
                // The position is read at click time, so it reflects the row's current place
                // rather than its place at bind.
                onItemClickListener.invoke(absoluteAdapterPosition)
            }
        }

        fun bind(item: SingleChoiceItem) {
            with(component) {
                when {
                    // A tinted icon wins over a resource icon, and literal text wins over a string
                    // resource; when both are null, the setter is not called.
                    item.tintIcon != null -> setLeftIcon(item.tintIcon)
                    item.resIcon != null -> setLeftIcon(item.resIcon)
                }
                when {
                    item.text != null -> this.setTitle(item.text)
                    item.resText != null -> this.setTitle(context.getString(item.resText))
                }
            }
        }

    }
}
