/*
 * Shows a flat CardItem list as section titles and privilege cards in a RecyclerView.
 * getItemViewType maps each item's class to a view-type constant, onCreateViewHolder inflates the
 * layout for that constant, and onBindViewHolder casts holder and item back so the holder fills
 * its views. ListAdapter owns currentList, so data arrives through submitList and is diffed with
 * PrivilegeDiffCallback. Card holders call the constructor's listener when their action button is
 * tapped.
 */
package app.privilege.ui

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

import com.bumptech.glide.Glide
import com.zennomex.designsystem.button.FloatingButtonComponent

import url.cache.UrlCacheKey

import app.fenrebex.CardItem
import app.fenrebex.PrivilegeCardItem
import privilegeitems.TitlePrivilegeItem

import resources.Drawables
import resources.Ids
import resources.Layouts

import app.core.view.inflateLayoutAttached
import app.core.view.setVisibleState

import viewholders.BaseViewHolder

class PrivilegeAdapter(
    private val listener: PrivilegeClickListener
) : ListAdapter<CardItem, RecyclerView.ViewHolder>(PrivilegeDiffCallback()) {

    /**
     * Receives the bound card item when its action button is tapped.
     */
    interface PrivilegeClickListener {
        fun onPrivilegeClick(cardItem: CardItem)
    }

    /**
     * An item that is neither a title nor a card, or a position past the end (getOrNull gives
     * null), throws instead of getting a view type.
     */
    override fun getItemViewType(position: Int): Int =
        when (currentList.getOrNull(position)) {
            is TitlePrivilegeItem -> VIEW_TYPE_TITLE
            is PrivilegeCardItem -> VIEW_TYPE_CARD
            else -> throw IllegalArgumentException("Unsupported item class: ${currentList.getOrNull(position)?.javaClass}")
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatch uses the holder's view type, fixed when onCreateViewHolder chose its class, so
        // both casts line up with getItemViewType for that position.
        if (holder.itemViewType == VIEW_TYPE_TITLE) (holder as PrivilegeTitleViewHolder).bind(currentList[position] as TitlePrivilegeItem)
        else if (holder.itemViewType == VIEW_TYPE_CARD) (holder as PrivilegeCardViewHolder).bind(currentList[position] as PrivilegeCardItem)
        else throw IllegalArgumentException(
            "Unsupported item view type: ${holder.itemViewType}"
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        VIEW_TYPE_TITLE -> PrivilegeTitleViewHolder(
            parent.inflateLayoutAttached(Layouts.titlePrivilegeItem)
        )
        VIEW_TYPE_CARD -> PrivilegeCardViewHolder(
            parent.inflateLayoutAttached(Layouts.privilegeCardItem)
        )
        else -> throw IllegalArgumentException("Unsupported item view type: $viewType")
    }

    /**
     * SRC_ATOP paints the color only over the drawable's own pixels, keeping its shape and alpha;
     * the same instance is returned.
     */
    fun tintDrawable(drawable: Drawable, backgroundColor: Int): Drawable {
        drawable.setColorFilter(
            PorterDuffColorFilter(
                backgroundColor,
                PorterDuff.Mode.SRC_ATOP
            )
        )
        return drawable
    }

    private inner class PrivilegeTitleViewHolder(view: View) :
        BaseViewHolder<TitlePrivilegeItem>(view) {
        private val titleView: TextView = view.findViewById(Ids.title)
        fun bind(item: TitlePrivilegeItem) {
            titleView.text = item.title
        }
    }

    private inner class PrivilegeCardViewHolder(view: View) :
        BaseViewHolder<PrivilegeCardItem>(view) {
        private val titleView: TextView = view.findViewById(Ids.title)
        private val subtitleView: TextView = view.findViewById(Ids.subtitle)
        private val imageView: ImageView = view.findViewById(Ids.image)
        private val backgroundView: ViewGroup = view.findViewById(Ids.background)
        private val tagsContainer: ViewGroup = view.findViewById(Ids.tags)
        private val actionButton: FloatingButtonComponent = view.findViewById(Ids.actionButton)

        fun bind(item: PrivilegeCardItem) {
            // Glide loads only when an image is given; with none the view is hidden instead.
            item.image?.let {
                Glide.with(imageView)
                    .load(UrlCacheKey(it))
                    .c()
                    .into(imageView)
            }
            imageView.setVisibleState(item.image != null)

            titleView.text = item.title
            subtitleView.text = item.subtitle

            // Each card tints the card background drawable with its own color; a null drawable
            // leaves the previous background in place.
            ContextCompat.getDrawable(itemView.context, Drawables.cardBackground)?.let {
                backgroundView.background = tintDrawable(it, item.backgroundColor)
                    .mutate()
            }

            // Holders are reused, so the container is emptied first or an earlier item's tags
            // would remain; e.g. tags a and b bound after c give exactly two tag views.
            if (item.tags.isNotEmpty()) {
                tagsContainer.removeAllViews()
                tagsContainer.setVisibleState(true)
                val inflater = LayoutInflater.from(itemView.context)
                item.tags.forEach { tagText ->
                    val tagView = inflater.inflate(Layouts.privilegeTag, null)
                    tagView.findViewById<TextView>(Ids.tagText).text = tagText
                    tagsContainer.addView(tagView)
                }
            } else {
                tagsContainer.removeAllViews()
                tagsContainer.setVisibleState(false)
            }

            // Shown only when requested with non-empty text; while progress is visible the click
            // handler is removed, so the listener is not called.
            if (item.showActionButton && item.actionButtonText != null && item.actionButtonText?.isNotEmpty() == true) {
                actionButton.setVisibleState(true)
                actionButton.setTitle(item.actionButtonText)
                if (item.actionButtonProgressVisible) {
                    actionButton.showProgress()
                    actionButton.setOnClickListener(null)
                } else {
                    actionButton.hideProgress()
                    actionButton.setOnClickListener { listener.onPrivilegeClick(item) }
                }
            } else {
                actionButton.setVisibleState(false)
            }

            // Three subtitle lines without tags, two with them; e.g. empty tags gives 3.
            subtitleView.maxLines = if (item.tags.isEmpty()) 3 else 2
        }
    }

    companion object {
        /**
         * Returned by getItemViewType and matched in onCreateViewHolder and onBindViewHolder.
         */
        private const val VIEW_TYPE_TITLE = 0
        private const val VIEW_TYPE_CARD = 1
    }
}
