/*
 * Fills a row with a Header2Item's text, for view type 4; the root view must itself be a TextView.
 */
package app.informationscreen.inject

import android.view.View
import android.widget.TextView
import app.content.ContentItem

class NoteViewHolder(itemView: View) : BaseViewHolder(itemView) {

    override fun bind(viewItem: ContentItem) {
        val header2Item = viewItem as ContentItem.Header2Item
        val textView = itemView as TextView
        textView.text = header2Item.text
    }
}
