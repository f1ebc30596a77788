/*
 * Fills a row with a Header4Item's text, for view type 6; the root view must itself be a TextView.
 */
package app.informationscreen.inject

import android.view.View
import android.widget.TextView
import app.content.ContentItem

class LinkViewHolder(itemView: View) : BaseViewHolder(itemView) {

    override fun bind(viewItem: ContentItem) {
        val header4Item = viewItem as ContentItem.Header4Item
        val textView = itemView as TextView
        textView.text = header4Item.text
    }
}
