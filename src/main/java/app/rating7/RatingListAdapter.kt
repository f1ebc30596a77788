/*
 * Feeds a RecyclerView with rating screen rows: title, stars, subtitle, checkable reasons, the
 * "something else" comment row and the tip reason cards, each mapped to a view type 0 to 5, a
 * layout and a holder. submitItems swaps in the new list and chooses the change notifications.
 * onCreateViewHolder then inflates the view type that getItemViewType picked. Checks from both
 * reason holders and the tag cards flow through one shared listener into selectedReasons, which
 * onBindViewHolder reads back to restore the check state. Attach and detach calls are forwarded to
 * the tag holder so it can start and drop its hint subscription.
 */
package app.rating7

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import collectionutils.CollectionExt
import app.gate.SignalGate
import ratingfeature.R
import rating.list.ListItem as RatingListItem
import rating.list.RatingReasonListItem
import rating.list.RatingSomethingElseListItem
import rating.list.RatingStarsListItem
import rating.list.RatingSurveySubtitleListItem
import rating.list.RatingTipReasonsListItem
import rating.list.RatingTitleListItem

internal class RatingListAdapter(
    context: Context,
    private val onRatingSomethingElseItemClickListener: () -> Unit,
    private val onRatingChangeListener: (Int) -> Unit,
    private val onCheckedRatingReasonClickListener: (Boolean) -> Unit,
    private val ratingTagsHintAnimationTriggerEventBus: SignalGate
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Callback that the reason holders use to report a reason ID or a card tag together with its
     * new checked state.
     */
    interface ItemClickListener {
        fun onReasonChecked(value: String, isChecked: Boolean)
    }

    private val items: MutableList<RatingListItem> = mutableListOf()
    /**
     * Holds checked reason IDs and card tags, filled by reasonListener. Adding a duplicate or
     * removing an absent value changes nothing.
     */
    val selectedReasons = mutableSetOf<String>()
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * One listener is shared by every RatingCheckedViewHolder and RatingReasonsViewHolder that
     * this adapter creates.
     */
    private val reasonListener: ItemClickListener = object : ItemClickListener {

        override fun onReasonChecked(value: String, isChecked: Boolean) {
            if (isChecked) {
                selectedReasons.add(value)
            } else {
                selectedReasons.remove(value)
            }
        }
    }

    fun submitItems(newItems: List<RatingListItem>) {
        // Compares the lists by structural equality, so an equal list causes no change and no
        // notification.
        if (newItems == this.items) return

        // Captured before the contents are replaced so the notify ranges below can use the
        // previous size.
        val oldCount = this@RatingListAdapter.items.count()

        // Если последний элемент «что-то ещё» не изменился, выбранные причины сбрасываются
        if (this@RatingListAdapter.items.isNotEmpty() && newItems.isNotEmpty() &&
            this@RatingListAdapter.items.last() is RatingSomethingElseListItem &&
            newItems.last() is RatingSomethingElseListItem &&
            this@RatingListAdapter.items.last() == newItems.last()
           )
        {
            selectedReasons.clear()
        }

        CollectionExt.replaceContents(this@RatingListAdapter.items, newItems)
        // Lists of two items or fewer get a full refresh. Longer ones notify only from position 2,
        // leaving the first two rows in place, unless the old list had fewer than two items.
        val needAnimate = this@RatingListAdapter.items.count() > 2
        if (!needAnimate) {
            notifyDataSetChanged()
        } else {
            // For example, old 6 and new 4 removes 4 rows from position 2 and inserts 2, old 2 and
            // new 5 inserts 3 at position 2, and old 1 and new 5 refreshes everything.
            if (oldCount > this@RatingListAdapter.items.count()) {
                notifyItemRangeRemoved(2, oldCount - 2)
                notifyItemRangeInserted(2, this@RatingListAdapter.items.count() - 2)
            } else if (oldCount == 2) {
                notifyItemRangeInserted(2, this@RatingListAdapter.items.count() - 2)
            } else if (oldCount < 2) {
                notifyDataSetChanged()
            } else {
                notifyItemRangeRemoved(2, oldCount - 2)
                notifyItemRangeInserted(2, this@RatingListAdapter.items.count() - 2)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * These view type numbers must match the keys of LAYOUT_BY_VIEW_TYPE and the branches in
     * onCreateViewHolder. Any unlisted item class throws.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val item = items[position]) {
            is RatingTitleListItem -> 0
            is RatingStarsListItem -> 1
            is RatingSurveySubtitleListItem -> 2
            is RatingReasonListItem -> 3
            is RatingSomethingElseListItem -> 4
            is RatingTipReasonsListItem -> 5
            else -> throw IllegalArgumentException("Unknown view type for: ${item::class}.")
        }
    }

    /**
     * Each holder was created for its item's view type, so the cast inside each bind matches.
     * Checked rows take their state from selectedReasons by reason.id, so checks survive
     * recycling.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is TitleViewHolder -> holder.bind(item)
            is RatingStarsViewHolder -> holder.bindRating(item)
            is RatingInfoViewHolder -> holder.bind(item)
            is RatingCheckedViewHolder ->
                holder.bind(item, selectedReasons.contains((item as RatingReasonListItem).reason.id))
            is RatingReasonsViewHolder -> holder.bind(item)
            is TextItemViewHolder -> holder.bind(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // An unknown view type throws through throwUnknownLayout before anything is inflated.
        @LayoutRes val layoutRes =
            LAYOUT_BY_VIEW_TYPE[viewType] ?: throwUnknownLayout(viewType)
        // attachToRoot is false because RecyclerView adds the view to the parent itself.
        val view = inflater.inflate(layoutRes, parent, false)

        return when (viewType) {
            0 -> TitleViewHolder(view)
            1 -> RatingStarsViewHolder(view, onRatingChangeListener)
            2 -> RatingInfoViewHolder(view)
            3 -> RatingCheckedViewHolder(view, reasonListener)
            4 -> TextItemViewHolder(view, onRatingSomethingElseItemClickListener)
            5 -> RatingReasonsViewHolder(
                view,
                reasonListener,
                onCheckedRatingReasonClickListener,
                ratingTagsHintAnimationTriggerEventBus
            )
            else -> throw IllegalArgumentException("Wrong view type: $viewType.")
        }
    }

    /**
     * Only RatingReasonsViewHolder reacts to attach and detach; every other holder ignores them.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        when (holder) {
            is RatingReasonsViewHolder -> holder.onViewAttached()
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        when (holder) {
            is RatingReasonsViewHolder -> holder.onViewDetached()
        }
    }

    private fun throwUnknownLayout(viewType: Int): Nothing {
        throw IllegalArgumentException("Unknown layout for: $viewType view type.")
    }

    private companion object {

        /**
         * Gives the layout for each view type. The keys must stay in sync with getItemViewType and
         * onCreateViewHolder.
         */
        private val LAYOUT_BY_VIEW_TYPE: Map<Int, Int> = mapOf(
            0 to R.layout.title_layout,
            1 to R.layout.stars_layout,
            2 to R.layout.info_layout,
            3 to R.layout.checked_reason_layout,
            4 to R.layout.text_item_layout,
            5 to R.layout.reasons_layout
        )
    }
}
