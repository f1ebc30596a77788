/*
 * Base row holder that every information-list holder extends, with one bind entry point.
 */
package app.informationscreen.inject

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.content.ContentItem

abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(viewItem: ContentItem)
}
