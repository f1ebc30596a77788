/*
 * Shows the text of a ContentItem.SubtitleItem in this holder's TextView, replacing any text it
 * showed before.
 */
package app.informationscreen

import android.view.View
import android.widget.TextView
import app.informationscreen2.ContentItem

/** TextView ярлыка */
class LabelTextViewHolder(itemView: View) : InformationItemViewHolder(itemView)
{
    /** Сконфигурировать представление */
    override fun bindItem(viewItem: ContentItem)
    {
        // Throws ClassCastException unless the item is a SubtitleItem and the item view is a
        // TextView.
        val itemAnnotation = viewItem as ContentItem.SubtitleItem
        (itemView as TextView).text = itemAnnotation.text
    }
}
