package app.informationscreen

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.informationscreen2.ContentItem

/**
 * Base for every row holder in the information list. The adapter calls bindItem on each bind, and
 * a subclass fills its view from the given item.
 */
abstract class InformationItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bindItem(viewItem: ContentItem)
}
