/*
 * Shows body text. The row's root view must be a TextView and the item a BodyTextItem, or the
 * casts throw.
 */
package app.informationscreen

import android.view.View
import android.widget.TextView
import app.informationscreen2.ContentItem

class TextViewHolder(itemView: View) : InformationItemViewHolder(itemView) {

    override fun bindItem(viewItem: ContentItem) {
        (itemView as TextView).text = (viewItem as ContentItem.BodyTextItem).text
    }
}
