package app.ui.viewholder

import androidx.recyclerview.widget.RecyclerView

/**
 * True while the holder is bound to a row of its adapter (not NO_POSITION, e.g. during removal).
 */
fun RecyclerView.ViewHolder.isAdapterPositionValid(): Boolean =
    bindingAdapterPosition != RecyclerView.NO_POSITION
