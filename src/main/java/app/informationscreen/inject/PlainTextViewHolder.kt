/*
 * Fills a row with a BodyTextItem's text, for view type 7; the root view must itself be a
 * TextView.
 */
package app.informationscreen.inject

import android.view.View
import android.widget.TextView
import app.content.ContentItem

class PlainTextViewHolder(itemView: View) : BaseViewHolder(itemView) {

    override fun bind(viewItem: ContentItem) {
        val plainTextItem = viewItem as ContentItem.BodyTextItem
        val textView = itemView as TextView
        textView.text = plainTextItem.text
    }
}
