/*
 * Fills a row with a SubtitleXLargeItem's text, for view type 11; the root view must be a
 * TextView.
 */
package app.informationscreen.inject

import android.view.View
import android.widget.TextView
import app.content.ContentItem

class FooterViewHolder(itemView: View) : BaseViewHolder(itemView) {

    override fun bind(viewItem: ContentItem) {
        val subtitleItem = viewItem as ContentItem.SubtitleXLargeItem
        val textView = itemView as TextView
        textView.text = subtitleItem.text
    }
}
