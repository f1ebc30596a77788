/*
 * RecyclerView adapter that turns a list of ContentItems into rows on the information screen. Each
 * item's style value serves directly as the view type, and onCreateViewHolder maps each of the
 * values 0 to 11 to one layout and one holder class. Every holder then casts the item to the one
 * subtype it expects, so the style and the item's class must agree. For example, style 3 inflates
 * the caption layout and CaptionViewHolder, which casts to Header1Item; a Header2Item with style 3
 * would fail in bind.
 */
package app.informationscreen.inject

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util.collections.replaceAll as replaceItems
import app.content.ContentItem
import app.ui.util.inflateViewAttached
import resources.R

class InformationAdapter : RecyclerView.Adapter<BaseViewHolder>() {

    /**
     * Holds the rows currently shown; it changes only through setItems.
     */
    private val items = arrayListOf<ContentItem>()

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    /**
     * Any style outside 0 to 11 reaches the else branch and throws, so a new style needs its own
     * branch here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            0 -> {
                BlankViewHolder(parent.inflateViewAttached(R.layout.item_information_blank))
            }
            1 -> {
                EmptyViewHolder(parent.inflateViewAttached(R.layout.item_information_empty))
            }
            2 -> {
                SpacerViewHolder(parent.inflateViewAttached(R.layout.item_information_spacer))
            }
            3 -> {
                CaptionViewHolder(parent.inflateViewAttached(R.layout.item_information_caption))
            }
            4 -> {
                NoteViewHolder(parent.inflateViewAttached(R.layout.item_information_note))
            }
            5 -> {
                WarningViewHolder(parent.inflateViewAttached(R.layout.item_information_warning))
            }
            6 -> {
                LinkViewHolder(parent.inflateViewAttached(R.layout.item_information_link))
            }
            7 -> {
                PlainTextViewHolder(parent.inflateViewAttached(R.layout.item_information_plain_text))
            }
            8 -> {
                FootnoteViewHolder(parent.inflateViewAttached(R.layout.item_information_footnote))
            }
            9 -> {
                ListItemViewHolder(parent.inflateViewAttached(R.layout.item_information_list_item))
            }
            10 -> {
                DescriptionViewHolder(parent.inflateViewAttached(R.layout.item_information_description))
            }
            11 -> {
                FooterViewHolder(parent.inflateViewAttached(R.layout.item_information_footer))
            }
            else -> {
                throw IllegalArgumentException("Unknown view type: $viewType")
            }
        }
    }

    /**
     * Swaps in the new rows and redraws every row, since no diff against the old list is made.
     */
    fun setItems(items: List<ContentItem>) {
        this.items.replaceItems(items)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size
    /**
     * Passes the item's style through unchanged, so it must already be one of the view types
     * handled above.
     */
    override fun getItemViewType(position: Int) = items[position].style
}
