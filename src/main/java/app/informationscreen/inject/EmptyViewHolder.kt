/*
 * Row holder whose bind does nothing, so the inflated layout shows unchanged.
 */
package app.informationscreen.inject

import android.view.View
import app.content.ContentItem

class EmptyViewHolder(itemView: View) : BaseViewHolder(itemView) {

    override fun bind(viewItem: ContentItem) {
    }
}
