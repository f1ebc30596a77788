package app.ui.list

import androidx.recyclerview.widget.RecyclerView

/**
 * True while the holder is bound to a position of its adapter (a detached holder has none).
 */
val RecyclerView.ViewHolder.isAttached: Boolean
    get() = adapterPosition != RecyclerView.NO_POSITION
