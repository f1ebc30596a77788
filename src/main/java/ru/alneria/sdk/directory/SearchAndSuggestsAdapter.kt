/*
 * Shows search results and suggestions in a RecyclerView, choosing a right-to-left or
 * left-to-right row layout for each item. ListAdapter diffs each submitted list with the nested
 * item callback. getItemViewType returns an enum ordinal based on the item's text,
 * onCreateViewHolder turns that ordinal into the matching holder, and onBindViewHolder fills the
 * text views shared through the sealed ViewHolder. Taps are passed to every registered
 * AdapterItemCallback, routed by whether the item is a suggestion or a search result.
 */
package ru.alneria.sdk.directory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import ru.alneria.sdk.R
import ru.alneria.sdk.databinding.DgisSuggestOrSearchItemLtrBinding
import ru.alneria.sdk.databinding.DgisSuggestOrSearchItemRtlBinding

/**
 * True when at least one character falls in U+0600 through U+06FF; for example "Cafe" gives false,
 * while a string containing one Arabic letter gives true.
 */
private val String.containsArabic: Boolean
    get() = asSequence().filter { it in '\u0600' until '\u0700' }.toList().isNotEmpty() // Arabic unicode range

internal class SearchAndSuggestsAdapter :
    ListAdapter<SearchOrSuggestUiItem, ViewHolder>(SearchAndSuggestsDiffUtilCallback()) {

    enum class ViewType {
        VIEW_TYPE_RTL, VIEW_TYPE_LTR
    }

    // Listeners are kept in registration order, and click handlers read this list at tap time, so
    // a callback added after binding still gets later taps.
    private val adapterItemCallback = mutableListOf<AdapterItemCallback>()

    fun addAdapterItemCallback(callback: AdapterItemCallback) {
        // A repeat registration is skipped, so one listener is notified at most once per tap.
        if (callback !in adapterItemCallback) adapterItemCallback.add(callback)
    }

    // The returned integer is the enum ordinal (RTL is 0, LTR is 1), which onCreateViewHolder
    // matches against the same ordinals.
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)

        // Arabic text in either the title or the subtitle is enough to pick the RTL layout.
        return when {
            item.title.toString()
                .containsArabic || item.subtitle.toString()
                .containsArabic -> ViewType.VIEW_TYPE_RTL
            else -> ViewType.VIEW_TYPE_LTR
        }.ordinal
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)

        holder.titleTextView.text = item.title
        holder.addressTextView.text = item.subtitle

        // Holders are recycled, so visibility is set in both branches; otherwise a view hidden for
        // an earlier item would stay hidden.
        if (item.distance == null) {
            holder.distanceTextView.visibility = View.GONE
        } else {
            // The distance is formatted into a string resource using the text view's own context.
            holder.distanceTextView.text = holder.distanceTextView.context.resources.getString(
                R.string.dgis_formatted_km, item.distance
            )
            holder.distanceTextView.visibility = View.VISIBLE
        }

        // The listener is replaced on every bind, so a recycled row reports the item it now shows
        // rather than the previous one.
        if (item is SearchOrSuggestUiItem.SuggestUiItem) {
            holder.rootView.setOnClickListener { _ ->
                adapterItemCallback.forEach {
                    it.suggestItemTappedCallback(item)
                }
            }
        } else if (item is SearchOrSuggestUiItem.SearchUiItem) {
            holder.rootView.setOnClickListener { _ ->
                adapterItemCallback.forEach {
                    it.searchItemTappedCallback(item)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            ViewType.VIEW_TYPE_LTR.ordinal -> {
                val binding = DgisSuggestOrSearchItemLtrBinding.inflate(inflater, parent, false)
                LtrViewHolder(binding)
            }

            ViewType.VIEW_TYPE_RTL.ordinal -> {
                val binding = DgisSuggestOrSearchItemRtlBinding.inflate(inflater, parent, false)
                RtlViewHolder(binding)
            }

            else -> error("Unknown view type: $viewType")
        }
    }

    internal sealed class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        abstract val rootView: View
        abstract val titleTextView: TextView
        abstract val addressTextView: TextView
        abstract val distanceTextView: TextView
    }

    internal class LtrViewHolder(binding: DgisSuggestOrSearchItemLtrBinding) : ViewHolder(binding.root) {
        override val rootView: View = binding.root
        override val titleTextView: TextView = binding.itemTitleView
        override val addressTextView: TextView = binding.itemAddressView
        override val distanceTextView: TextView = binding.itemDistanceView

        /**
         * The direction is set in code, so the row keeps LTR order whatever the device locale is.
         */
        init {
            (rootView as ConstraintLayout).layoutDirection = View.LAYOUT_DIRECTION_LTR
        }
    }

    internal class RtlViewHolder(binding: DgisSuggestOrSearchItemRtlBinding) : ViewHolder(binding.root) {
        override val rootView: View = binding.root
        override val titleTextView: TextView = binding.itemTitleView
        override val addressTextView: TextView = binding.itemAddressView
        override val distanceTextView: TextView = binding.itemDistanceView

        /**
         * Sets RTL order on the root for Arabic rows, whatever the device locale is.
         */
        init {
            (rootView as ConstraintLayout).layoutDirection = View.LAYOUT_DIRECTION_RTL
        }
    }

    // Items are matched by equals, and any matched pair counts as unchanged, so DiffUtil never
    // rebinds an item that stays in the list.
    class SearchAndSuggestsDiffUtilCallback : DiffUtil.ItemCallback<SearchOrSuggestUiItem>() {
        override fun areItemsTheSame(
            oldItem: SearchOrSuggestUiItem,
            newItem: SearchOrSuggestUiItem
        ): Boolean = oldItem == newItem

        override fun areContentsTheSame(
            oldItem: SearchOrSuggestUiItem,
            newItem: SearchOrSuggestUiItem
        ): Boolean = true
    }
}
