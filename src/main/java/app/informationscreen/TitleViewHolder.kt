/*
 * Loads the image item's URL into this holder's image view through Glide.
 */
package app.informationscreen

import android.view.View
import android.widget.ImageView
import app.informationscreen2.ContentItem
import com.bumptech.glide.Glide
import com.zennomex.R

/** The information screen's picture (the first view type, ContentItem.ImageItem). */
class TitleViewHolder(itemView: View) : InformationItemViewHolder(itemView) {

    override fun bindItem(viewItem: ContentItem) {
        // Uses the item view itself when it is an ImageView; otherwise it looks up
        // onboarding_image inside it.
        val image = itemView as? ImageView ?: itemView.findViewById(R.id.onboarding_image)
        Glide.with(image).load((viewItem as ContentItem.ImageItem).imageUrl).into(image)
    }
}
