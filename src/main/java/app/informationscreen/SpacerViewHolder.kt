/*
 * Sizes a blank row. bindItem casts the item to SpacerItem, converts its dp height to pixels and
 * reassigns the layout params, so the row takes the new height.
 */
package app.informationscreen

import android.view.View
import android.view.ViewGroup
import app.core.resources.dpToPx
import app.informationscreen2.ContentItem

class SpacerViewHolder(itemView: View) : InformationItemViewHolder(itemView) {

    override fun bindItem(viewItem: ContentItem) {
        val layoutParams = itemView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.height = (viewItem as ContentItem.SpacerItem).height.dpToPx()
        itemView.layoutParams = layoutParams
    }
}
