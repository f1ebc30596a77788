/*
 * Fills a row with a Header1Item's text, for view type 3; the root view must itself be a TextView.
 */
package app.informationscreen.inject

import android.view.View
import android.widget.TextView
import app.content.ContentItem

class CaptionViewHolder(itemView: View) : BaseViewHolder(itemView) {

    override fun bind(viewItem: ContentItem) {
        val header1Item = viewItem as ContentItem.Header1Item
        val textView = itemView as TextView
        textView.text = header1Item.text
    }
}
