/*
 * Fills a row with a CaptionTextItem's text, for view type 8; any other item or non-TextView root
 * fails the cast.
 */
package app.informationscreen.inject

import android.view.View
import android.widget.TextView
import app.content.ContentItem

class FootnoteViewHolder(itemView: View) : BaseViewHolder(itemView) {

    override fun bind(viewItem: ContentItem) {
        val captionTextItem = viewItem as ContentItem.CaptionTextItem
        val textView = itemView as TextView
        textView.text = captionTextItem.text
    }
}
