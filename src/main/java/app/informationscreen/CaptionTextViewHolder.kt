/*
 * Shows the text of a ContentItem.Heading4Item in this holder's TextView.
 */
package app.informationscreen

import android.view.View
import android.widget.TextView
import app.informationscreen2.ContentItem

/** TextView подписи */
class CaptionTextViewHolder(itemView: View) : InformationItemViewHolder(itemView)
{
    /** Сконфигурировать представление */
    override fun bindItem(viewItem: ContentItem)
    {
        // Throws ClassCastException unless the item is a Heading4Item and the item view is a
        // TextView, so the adapter must pair them.
        val itemAnnotation = viewItem as ContentItem.Heading4Item
        (itemView as TextView).text = itemAnnotation.text
    }
}
