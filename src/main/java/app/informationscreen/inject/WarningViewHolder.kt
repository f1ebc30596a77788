/*
 * Fills a row with a Header3Item's text, for view type 5; the root view must itself be a TextView.
 */
package app.informationscreen.inject

import android.view.View
import android.widget.TextView
import app.content.ContentItem

class WarningViewHolder(itemView: View) : BaseViewHolder(itemView) {

    override fun bind(viewItem: ContentItem) {
        val header3Item = viewItem as ContentItem.Header3Item
        val textView = itemView as TextView
        textView.text = header3Item.text
    }
}
