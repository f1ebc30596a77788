/*
 * Lists feature toggles in a RecyclerView. Each item's view type is an index from FeatureItemType,
 * and the type at that index builds the holder; every bind passes the same listener.
 */
package app.featuretoggle.ui

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.feature.toggle.FeatureToggleStore

class ToggleAdapter(private val featureToggle: FeatureToggleStore, private val listener: ToggleListener) : RecyclerView.Adapter<ToggleViewHolder<*>>() {

    private val items = ArrayList<FeatureToggleItem<*>>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ToggleViewHolder<*> {
        val type = FeatureItemType.getTypeAt(viewType)
        val inflater = LayoutInflater.from(parent.context)
        return type.createViewHolder(featureToggle, inflater, parent)
    }

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return FeatureItemType.indexOfType(item)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ToggleViewHolder<*>, position: Int) {
        @Suppress("UNCHECKED_CAST")
        (holder as ToggleViewHolder<Any>).bind(items[position] as FeatureToggleItem<Any>, listener)
        // Rows alternate: even positions are transparent and odd ones get a faint tint, so
        // position 1 is tinted.
        holder.itemView.setBackgroundColor(if (position % 2 == 0) 0 else Color.parseColor("#10000000"))
    }


    /**
     * Copies the given list and redraws every row.
     */
    fun setItems(items: List<FeatureToggleItem<*>>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

}
