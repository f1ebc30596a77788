/*
 * Sizes a blank row to a SpaceItem's height in dp, for view type 2, whatever height the layout
 * declared.
 */
package app.informationscreen.inject

import android.view.View
import android.view.ViewGroup
import app.content.ContentItem
import app.core3.DisplayUtils

class SpacerViewHolder(itemView: View) : BaseViewHolder(itemView) {

    override fun bind(viewItem: ContentItem) {
        val spaceItem = viewItem as ContentItem.SpaceItem
        // The layout params must be MarginLayoutParams, as given by the parent the row is inflated
        // into.
        val layoutParams = itemView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.height = DisplayUtils.dpToPx(spaceItem.height.toFloat())
        // Assigning the params back makes the view lay out again, so the new height takes effect
        // even on a reused row.
        itemView.layoutParams = layoutParams
    }
}
