/*
 * Shows the flattened privilege list in a RecyclerView with two row kinds, section titles and
 * cards. getItemViewType maps each item class to a view type, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder casts the holder and item back to that pairing, so these
 * three must stay in step. Card rows load a circular image, tint their background, rebuild tag
 * views and may show an action button whose clicks go to the listener.
 */
package privilege

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.privilege.PrivilegeCardItem
import app.privilege.PrivilegeItem
import app.privilege.TitlePrivilegeItem
import app.ui.util.inflateViewAttached
import com.zennomex.core.util.ui.ViewUtils.setVisible
import app.values.DrawableIds
import app.values.LayoutIds
import app.values.ResIds
import base.BaseViewHolder
import com.bumptech.glide.Glide
import com.zennomex.designsystem.button.FloatingButtonComponent
import url.cache.UrlCacheKey as ImageUrlCacheKey

class PrivilegeAdapter(private val listener: ItemClickListener) : ListAdapter<PrivilegeItem, RecyclerView.ViewHolder>(PrivilegeDiffCallback()) {

    /**
     * SRC_ATOP draws the colour only where the drawable already has pixels, so its shape and
     * transparency stay while the visible area takes the colour; the passed drawable itself is
     * changed and returned.
     */
    fun tintDrawable(drawable: Drawable, backgroundColor: Int): Drawable {
        drawable.colorFilter = PorterDuffColorFilter(backgroundColor, PorterDuff.Mode.SRC_ATOP)
        return drawable
    }

    /**
     * Because getOrNull is used, an out-of-range position reaches the else branch and throws the
     * same error as an unknown item class.
     */
    override fun getItemViewType(position: Int): Int = when (currentList.getOrNull(position)) {
        is TitlePrivilegeItem -> ITEM_TITLE
        is PrivilegeCardItem -> ITEM_CARD
        else -> throw IllegalArgumentException("Unsupported item class: ${currentList.getOrNull(position)?.javaClass}")
    }

    /**
     * The casts rely on onCreateViewHolder having built a TitleViewHolder for ITEM_TITLE and a
     * CardViewHolder for ITEM_CARD.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            ITEM_TITLE -> (holder as TitleViewHolder).bind(currentList[position] as TitlePrivilegeItem)
            ITEM_CARD -> (holder as CardViewHolder).bind(currentList[position] as PrivilegeCardItem)
            else -> throw IllegalArgumentException("Unsupported item view type: ${holder.itemViewType}")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        ITEM_TITLE -> TitleViewHolder(parent.inflateViewAttached(LayoutIds.privilegeTitleItem))
        ITEM_CARD -> CardViewHolder(parent.inflateViewAttached(LayoutIds.privilegeCardItem))
        else -> throw IllegalArgumentException("Unsupported item view type: $viewType")
    }

    private inner class TitleViewHolder(itemView: View) : BaseViewHolder<TitlePrivilegeItem>(itemView) {
        private val title: TextView = itemView.findViewById(ResIds.privilegeTitle)

        override fun bind(item: TitlePrivilegeItem) {
            title.text = item.title
        }
    }

    private inner class CardViewHolder(itemView: View) : BaseViewHolder<PrivilegeCardItem>(itemView) {

        private val title: TextView = itemView.findViewById(ResIds.privilegeTitle)
        private val subtitle: TextView = itemView.findViewById(ResIds.privilegeSubtitle)
        private val icon: ImageView = itemView.findViewById(ResIds.privilegeIcon)
        private val background: ViewGroup = itemView.findViewById(ResIds.privilegeBackground)
        private val tagContainer: ViewGroup = itemView.findViewById(ResIds.privilegeTags)
        private val actionButton: FloatingButtonComponent = itemView.findViewById(ResIds.privilegeActionButton)

        override fun bind(item: PrivilegeCardItem) {
            // ImageView
            val imageWrapper = item.image
            // A null image starts no load, and the icon is hidden just below.
            imageWrapper?.let(::ImageUrlCacheKey)?.let { urlCacheKey ->
                Glide.with(icon)
                    .load(urlCacheKey)
                    .circleCrop()
                    .into(icon)
            }
            setVisible(icon, imageWrapper != null)
            title.text = item.title
            subtitle.text = item.subtitle

            //background tint
            fun ViewGroup.setBackgroundDrawableTint(item: PrivilegeCardItem) {
                // Each bind fetches the card background drawable, tints it to the item colour and
                // sets it on the background view; if the lookup returns null, the earlier
                // background stays.
                val backgroundDrawable = ContextCompat.getDrawable(itemView.context, DrawableIds.privilegeCardBackground)
                backgroundDrawable?.run {
                    background = tintDrawable(backgroundDrawable, item.backgroundColor).mutate()
                }
            }
            background.setBackgroundDrawableTint(item)

            // Holders are recycled between cards, so old tag views are removed and one view is
            // inflated per tag string, in list order.
            if (item.tags.isNotEmpty()) {
                tagContainer.removeAllViews()
                setVisible(tagContainer, true)
                val layoutInflater = LayoutInflater.from(itemView.context)
                item.tags.forEach {
                    val tagView = layoutInflater.inflate(LayoutIds.privilegeTag, null)
                    tagView.findViewById<TextView>(ResIds.privilegeTagText).text = it
                    tagContainer.addView(tagView)
                }
            } else {
                tagContainer.removeAllViews()
                setVisible(tagContainer, false)
            }

            // The button is shown only when enabled and given non-empty text; otherwise it is
            // hidden whatever the progress flag says.
            if (item.showActionButton && !item.actionButtonText.isNullOrEmpty()) {
                setVisible(actionButton, true)
                actionButton.setTitle(item.actionButtonText)

                // During progress the click listener is cleared, so taps do nothing; otherwise a
                // click passes this card item to the listener.
                if (item.actionButtonProgressVisible) {
                    actionButton.startLoading()
                    actionButton.setOnClickListener(null)
                } else {
                    actionButton.stopLoading()
                    actionButton.setOnClickListener {
                        listener.onItemClick(item)
                    }
                }
            } else {
                setVisible(actionButton, false)
            }
            // Three subtitle lines when there is no tag row, two when tags take space.
            subtitle.maxLines = if (item.tags.isEmpty()) 3 else 2
        }

    }

    interface ItemClickListener {

        fun onItemClick(item: PrivilegeItem)

    }

    private companion object {

        const val ITEM_TITLE = 0
        const val ITEM_CARD = 1

    }

}
