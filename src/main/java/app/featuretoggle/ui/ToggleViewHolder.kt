/*
 * Base of the toggle holders; bind fills one row and wires its listener.
 */
package app.featuretoggle.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

sealed class ToggleViewHolder<T : Any>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(record: FeatureToggleItem<T>, listener: ToggleListener)
}
