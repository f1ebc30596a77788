/*
 * Drives a RecyclerView of rating rows: title, stars, subtitle, single reasons, a tip-reasons
 * block and a free-text row. submitItems replaces the backing list and picks notifications from
 * the old and new sizes. getItemViewType maps each item class to a view type, onCreateViewHolder
 * turns that into a layout and a holder, and onBindViewHolder dispatches on the holder class.
 * Reason and tip-reason holders share one tagListener that writes into checkedTags. Attach and
 * detach start and stop the tip block's hint animation.
 */
package rating.list2

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.provider.SignalSource
import app.util.collections.replaceAll
import rating.list.ListItem
import rating.list.RatingReasonListItem
import rating.list.RatingSomethingElseListItem
import rating.list.RatingStarsListItem
import rating.list.RatingSurveySubtitleListItem
import rating.list.RatingTipReasonsListItem
import rating.list.RatingTitleListItem
import rating.res.LayoutRes

/**
 * Adapter for the rating list; checked reason labels live in checkedTags rather than on the holders,
 * so recycled rows rebind with the right state.
 */
class RatingListAdapter(
        context: Context,
        private val onRatingSomethingElseItemClickListener: () -> Unit,
        private val onRatingChangeListener: (rating: Int) -> Unit,
        private val onCheckedRatingReasonClickListener: (visible: Boolean) -> Unit,
        private val ratingTagsHintAnimationTriggerEventBus: SignalSource
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Incoming lists are compared to this list by equality in submitItems, so submitting an equal
     * list triggers no notification at all.
     */
    private val items = ArrayList<ListItem>()
    /**
     * Keys are reason labels (the text the server gets), matching the text RatingReasonViewHolder
     * reports in onTagChecked.
     */
    internal val checkedTags = mutableSetOf<String>()
    private val inflater = LayoutInflater.from(context)

    /**
     * The reason selections are cleared only when both the old and the new list end in equal
     * RatingSomethingElseListItem rows. In every other case, checkedTags survives the update.
     */
    fun submitItems(items: List<ListItem>) {
        if (items != this.items) {
            // The old size is read before replaceAll, because the ranges below are computed from
            // both the old and the new sizes.
            val currentSize = this.items.size
            if (this.items.isNotEmpty() && items.isNotEmpty()) {
                val currentLastItem = this.items.last()
                val newLastItem = items.last()
                if (currentLastItem is RatingSomethingElseListItem && newLastItem is RatingSomethingElseListItem
                        && currentLastItem == newLastItem) {
                    checkedTags.clear()
                }
            }
            this.items.replaceAll(items)
            val items2 = this.items
            // With more than two items, notifications start at position 2, so rows 0 and 1 are
            // never notified in this branch unless the old list had fewer than two items.
            if (items2.size > 2) {
                val currentSize2 = this.items.size
                if (currentSize <= currentSize2) {
                    // Growing from exactly two items is reported as an insertion and returns
                    // early, skipping the remove/insert pair.
                    if (currentSize == 2) {
                        notifyItemRangeInserted(2, this.items.size - 2)
                        return
                    } else if (currentSize < 2) {
                        // An old list of 0 or 1 items gets a full refresh instead of range calls.
                        notifyDataSetChanged()
                    } else {
                        // Example: growing from 4 to 6 items removes positions 2..3, then inserts
                        // positions 2..5. Rows 0 and 1 stay bound as they were.
                        notifyItemRangeRemoved(2, currentSize - 2)
                        notifyItemRangeInserted(2, this.items.size - 2)
                    }
                } else {
                    // Example: shrinking from 6 to 3 removes 4 rows starting at position 2, then
                    // inserts 1 row there.
                    notifyItemRangeRemoved(2, currentSize - 2)
                    notifyItemRangeInserted(2, this.items.size - 2)
                }
            } else {
                // A new list of two or fewer items always gets a full refresh, whatever the old
                // size was.
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int {
        val i2 = this.items.size
        return i2
    }

    /**
     * Any item class not listed here throws. A new ListItem type therefore needs a view type
     * constant, a layout entry and a holder branch together.
     */
    override fun getItemViewType(position: Int): Int {
        val item = this.items.get(position)
        return when (item) {
            is RatingTitleListItem -> {
                VIEW_TYPE_TITLE
            }
            is RatingStarsListItem -> {
                VIEW_TYPE_STARS
            }
            is RatingSurveySubtitleListItem -> {
                VIEW_TYPE_RATING_TEXT
            }
            is RatingReasonListItem -> {
                VIEW_TYPE_REASON
            }
            is RatingSomethingElseListItem -> {
                VIEW_TYPE_OTHER_REASON
            }
            is RatingTipReasonsListItem -> {
                VIEW_TYPE_TIP_REASONS
            }
            else -> throw IllegalArgumentException("Unknown view type for: ${this.items[position]::class}.")
        }
    }

    /**
     * Holders are matched by class, not by view type. A holder class not listed here is left
     * unbound without any error.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val listItem = items[position]
        when (holder) {
            is TextRatingViewHolder -> {
                holder.bind(listItem)
            }
            is RatingStarsViewHolder -> {
                holder.bindStars(listItem)
            }
            is RatingTextViewHolder -> {
                holder.bind(listItem)
            }
            is RatingReasonViewHolder -> {
                // The checked state comes from checkedTags at bind time, keyed by the reason label.
                val uId = (listItem as RatingReasonListItem).reason.label
                holder.bind(listItem, uId in checkedTags)
            }
            is RatingReasonsViewHolder -> {
                holder.bind(listItem)
            }
            is OtherReasonViewHolder -> {
                holder.bind(listItem)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The layout is looked up first. A view type missing from layoutIdByViewType throws
        // through unknownLayout before inflation. One that has a layout but no holder branch
        // throws in the else below.
        val idRes = layoutIdByViewType[viewType] ?: unknownLayout(viewType)
        val inflate = inflater.inflate(idRes, parent, false)
        return when (viewType) {
            VIEW_TYPE_TITLE -> {
                TextRatingViewHolder(inflate)
            }
            VIEW_TYPE_STARS -> {
                RatingStarsViewHolder(inflate, onRatingChangeListener)
            }
            VIEW_TYPE_RATING_TEXT -> {
                RatingTextViewHolder(inflate)
            }
            VIEW_TYPE_REASON -> {
                // Single reason rows and the tip-reasons block receive the same tagListener, so
                // both feed the one checkedTags set.
                RatingReasonViewHolder(inflate, tagListener)
            }
            VIEW_TYPE_OTHER_REASON -> {
                OtherReasonViewHolder(inflate, onRatingSomethingElseItemClickListener)
            }
            VIEW_TYPE_TIP_REASONS -> {
                RatingReasonsViewHolder(inflate, tagListener, onCheckedRatingReasonClickListener, ratingTagsHintAnimationTriggerEventBus)
            }
            else -> throw IllegalArgumentException("Wrong view type: $viewType.")
        }
    }

    /**
     * The hint animation is scheduled each time the tip block is attached and paired with
     * cancelHintAnimation on detach. Scrolling the block away and back therefore schedules it
     * again.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is RatingReasonsViewHolder) {
            holder.scheduleHintAnimation()
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is RatingReasonsViewHolder) {
            holder.cancelHintAnimation()
        }
    }


    private fun unknownLayout(viewType: Int): Nothing = throw IllegalArgumentException("Unknown layout for: $viewType view type.")

    private companion object {
        private const val VIEW_TYPE_TITLE = 0
        private const val VIEW_TYPE_STARS = 1
        private const val VIEW_TYPE_RATING_TEXT = 2
        private const val VIEW_TYPE_REASON = 3
        private const val VIEW_TYPE_OTHER_REASON = 4
        private const val VIEW_TYPE_TIP_REASONS = 5

        private val layoutIdByViewType: Map<Int, Int> = mapOf(VIEW_TYPE_TITLE to LayoutRes.ratingTitle, VIEW_TYPE_STARS to LayoutRes.ratingStars, VIEW_TYPE_RATING_TEXT to LayoutRes.ratingSubtitle, VIEW_TYPE_REASON to LayoutRes.ratingReason, VIEW_TYPE_OTHER_REASON to LayoutRes.ratingSomethingElse, VIEW_TYPE_TIP_REASONS to LayoutRes.ratingTipReasons)
    }

    /**
     * Adds on check and removes on uncheck, so each label is held once. Two rows with the same
     * label share one entry, and unchecking either one clears it for both.
     */
    private val tagListener = object : RatingTagListener {
        override fun onTagChecked(value: String, isChecked: Boolean) {
            if (isChecked) {
                checkedTags.add(value)
            } else {
                checkedTags.remove(value)
            }
        }
    }

    /**
     * Implemented here only by tagListener. The value argument is the label text the holder
     * reports.
     */
    interface RatingTagListener {
        fun onTagChecked(value: String, isChecked: Boolean)
    }
}
