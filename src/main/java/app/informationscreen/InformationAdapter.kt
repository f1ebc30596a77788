/*
 * Shows a list of content items in a RecyclerView, with one holder class for each kind.
 * getItemViewType returns each item's kind, onCreateViewHolder maps that number to a layout and a
 * holder, and onBindViewHolder hands the item to that holder's bindItem. setItems swaps in the
 * whole list and redraws it.
 */
package app.informationscreen

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.view.inflateLayoutAttached
import app.informationscreen2.ContentItem
import app.util.collections.replaceAll
import resources.ids.LayoutIds

class InformationAdapter : RecyclerView.Adapter<InformationItemViewHolder>() {

    private val items = arrayListOf<ContentItem>()

    override fun onBindViewHolder(holder: InformationItemViewHolder, position: Int) {
        holder.bindItem(items[position])
    }

    /**
     * Kinds 0 to 11 are the only ones accepted, and any other kind throws when its holder is
     * created. Some holders cast the item to a fixed subtype, so an item's kind must match its
     * class, for example kind 2 must be a SpacerItem and kind 7 a BodyTextItem.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InformationItemViewHolder {
        return when (viewType) {
            0 -> TitleViewHolder(parent.inflateLayoutAttached(LayoutIds.title))
            1 -> EmptyViewHolder(parent.inflateLayoutAttached(LayoutIds.empty))
            2 -> SpacerViewHolder(parent.inflateLayoutAttached(LayoutIds.spacer))
            3 -> SubtitleTextViewHolder(parent.inflateLayoutAttached(LayoutIds.subtitle))
            4 -> PriceTextViewHolder(parent.inflateLayoutAttached(LayoutIds.price))
            5 -> DescriptionTextViewHolder(parent.inflateLayoutAttached(LayoutIds.description))
            6 -> CaptionTextViewHolder(parent.inflateLayoutAttached(LayoutIds.caption))
            7 -> TextViewHolder(parent.inflateLayoutAttached(LayoutIds.text))
            8 -> HeaderTextViewHolder(parent.inflateLayoutAttached(LayoutIds.headerText))
            9 -> LabelTextViewHolder(parent.inflateLayoutAttached(LayoutIds.label))
            10 -> NoteTextViewHolder(parent.inflateLayoutAttached(LayoutIds.note))
            11 -> HintTextViewHolder(parent.inflateLayoutAttached(LayoutIds.hint))
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    /**
     * Replaces the contents and signals a full data change, so every visible row rebinds with no
     * item diff or item animation.
     */
    fun setItems(items: List<ContentItem>) {
        this.items.replaceAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].kind
    }
}
