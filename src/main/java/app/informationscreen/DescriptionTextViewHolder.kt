/*
 * Shows the text of a ContentItem.Heading3Item in this holder's TextView, replacing any text it
 * showed before.
 */
package app.informationscreen

import android.view.View
import android.widget.TextView
import app.informationscreen2.ContentItem

/** TextView описательного текста  */
class DescriptionTextViewHolder(itemView: View) : InformationItemViewHolder(itemView)
{
    /** Сконфигурировать представление */
    override fun bindItem(viewItem: ContentItem)
    {
        // Both casts fail with ClassCastException for any other item type or for a non-TextView
        // item view.
        val itemAnnotation = viewItem as ContentItem.Heading3Item
        (itemView as TextView).text = itemAnnotation.text
    }
}
