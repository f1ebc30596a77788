/*
 * Fills a row with a SubtitleLargeItem's text, for view type 10; the root view must be a TextView.
 */
package app.informationscreen.inject

import android.view.View
import android.widget.TextView
import app.content.ContentItem

class DescriptionViewHolder(itemView: View) : BaseViewHolder(itemView) {

    override fun bind(viewItem: ContentItem) {
        val subtitleItem = viewItem as ContentItem.SubtitleLargeItem
        val textView = itemView as TextView
        textView.text = subtitleItem.text
    }
}
