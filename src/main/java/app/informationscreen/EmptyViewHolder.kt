/*
 * Holds the row for view type 1. Binding does nothing, so the inflated layout shows as it is.
 */
package app.informationscreen

import android.view.View
import app.informationscreen2.ContentItem

class EmptyViewHolder(itemView: View) : InformationItemViewHolder(itemView) {

    override fun bindItem(viewItem: ContentItem) {
    }
}
