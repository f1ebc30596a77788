/*
 * Feeds address search results into a RecyclerView of ListRowView rows, one row per SearchItem.
 * setAddresses replaces the whole list and redraws it. Each bind fills the title, subtitle, both
 * icons and the distance label according to the item's type. For AddressSearchItem, it builds
 * spanned text that puts the highlight ranges in a medium font and the rest in a theme colour. A
 * click reports the item and its position counted without the favourite-addresses and
 * tell-to-driver rows.
 */
package address.search

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.address2.AddressFormatter
import app.util.collections.replaceAll
import com.zennomex.R
import com.zennomex.ui.CustomFontTypefaceSpan
import com.zennomex.core.address.domain.entity.HighlightRange
import app.core.resources.DistanceFormatter
import app.core.resources.ResourceProvider
import app.search.AddressSearchItem
import app.search.SearchItem
import app.search.SearchItem.AddressSuggestType
import app.ui.theme.ThemeAttrs
import app.ui.ListRowView
import app.core.view.inflateLayoutAttached
import app.core.view.requireThemeContext
import app.core.view.setOnSingleClick

class AddressListAdapter(
        private val listener: AddressClickListener,
        private val resourceUtils: ResourceProvider,
        private val addressFormatter: AddressFormatter
) : RecyclerView.Adapter<AddressListAdapter.AddressViewHolder>() {

    /**
     * Backing list owned by the adapter; it changes only through setAddresses, which also notifies
     * the whole data set.
     */
    private val items = ArrayList<SearchItem>()
    /**
     * Colour for unhighlighted text: it starts from a resource colour and is overwritten from the
     * theme when the adapter attaches to a RecyclerView.
     */
    private var defaultTextColor = resourceUtils.getColor(R.color.waterloo)
    /**
     * Resolved on the first highlighted bind, not at construction.
     */
    private val mediumTypeface by lazy {
        resourceUtils.getFont(R.font.font_medium)
    }
    private val subtitleMaxLines by lazy {
        resourceUtils.getInt(R.integer.default_subtitle_max_lines)
    }

    override fun getItemCount() = items.size

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // Rows bound after this use the theme's highlight colour instead of the resource default.
        defaultTextColor = ThemeAttrs.getHighlightThemeAttr(recyclerView.requireThemeContext())
        super.onAttachedToRecyclerView(recyclerView)
    }

    override fun onBindViewHolder(holder: AddressViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
        // The click handler is set again on every bind so it captures this row's current item; the
        // visible index is computed at click time from the list as it is then.
        holder.itemView.setOnSingleClick {
            listener.onAddressClick(item, indexInVisibleList(item))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder {
        return AddressViewHolder(parent.inflateLayoutAttached(R.layout.list_item_address))
    }

    fun setAddresses(addresses: List<SearchItem>) {
        // Whole-list swap with no diffing, so every visible row binds again.
        items.replaceAll(addresses)
        notifyDataSetChanged()
    }

    // Position of the item among the rows that are not service rows
    private fun indexInVisibleList(item: SearchItem) = items.filterNot {
        // For [OPEN_FAVORITE_ADDRESSES, HOME, HISTORY], tapping HISTORY reports 1; indexOf matches
        // by equality, so of two equal items the first one's index is reported.
        it.type == AddressSuggestType.OPEN_FAVORITE_ADDRESSES || it.type == AddressSuggestType.TELL_TO_DRIVER
    }.indexOf(item)

    interface AddressClickListener {
        fun onAddressClick(item: SearchItem, pickPosition: Int)
    }

    inner class AddressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The inflated layout is cast to ListRowView, and the cast throws if it is any other view.
         */
        private val listItemView: ListRowView = itemView as ListRowView

        fun bind(item: SearchItem) {
            bindTitle(listItemView, item)
            bindSubtitle(listItemView, item)
            bindLeftIcon(listItemView, item)
            bindRightIcon(listItemView, item)
            bindRightLabel(listItemView, item)

            val hasOpenFavAddressesItemType = item.type == AddressSuggestType.OPEN_FAVORITE_ADDRESSES
            // The bottom separator is shown only on the favourite-addresses row and hidden on
            // every other row.
            listItemView.setBottomSeparatorVisibility(hasOpenFavAddressesItemType)

            listItemView.setBackgroundHighlightColor(ContextCompat.getDrawable(itemView.context, R.drawable.bg_transparent)!!)
        }

        private fun bindTitle(listItem: ListRowView, item: SearchItem) {
            val title = if (item is AddressSearchItem) {
                // Each range's first and last become HighlightRange start and end, both of which
                // highlightText treats as inclusive.
                highlightText(item.address.getDisplayName(addressFormatter), item.titleHighlightRanges.map { HighlightRange(it.first, it.last) })
            } else {
                item.title
            }
            // A null title becomes an empty string, so a recycled row keeps no earlier text.
            listItem.setTitle(title ?: "")
        }

        private fun bindSubtitle(listItem: ListRowView, item: SearchItem) {
            // NOTHING_FOUND rows show the whole subtitle; every other type is capped at the
            // integer resource.
            val finalMaxLines = if (item.type == AddressSuggestType.NOTHING_FOUND) {
                Int.MAX_VALUE
            } else {
                subtitleMaxLines
            }
            val subtitle = if (item is AddressSearchItem) {
                highlightText(item.address.getFullText(addressFormatter), item.subtitleHighlightRanges.map { HighlightRange(it.first, it.last) })
            } else {
                item.subtitle
            }
            listItem.setSubtitleMaxLines(finalMaxLines)
            listItem.setSubtitle(subtitle ?: "")
        }

        private fun bindLeftIcon(listItem: ListRowView, item: SearchItem) {
            val type = item.type
            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            if (type == AddressSuggestType.FOUND_SUGGEST) {
                listItem.setLeftIconVisibility(View.INVISIBLE)
                return
            }
            val icon = iconFor(type)

            if (icon != null) {
                listItem.setLeftIcon(icon.first)
                listItem.setLeftIconTint(icon.second)

                val context = listItem.requireThemeContext()
                // The tint applied last takes effect: the default theme colour for the
                // favourite-addresses row, the outline colour for the other types.
                listItem.setLeftIconTint(if (type == AddressSuggestType.OPEN_FAVORITE_ADDRESSES) {
                    ThemeAttrs.getDefaultThemeAttr(context)
                } else {
                    ThemeAttrs.getOutlineThemeAttr(context)
                })
            } else {
                listItem.setLeftIconVisibility(View.INVISIBLE)
            }
        }

        private fun bindRightIcon(listItem: ListRowView, item: SearchItem) {
            val context = listItem.requireThemeContext()
            val type = item.type

            // Only two types show the chevron, each with its own tint; every other type hides the
            // right icon with GONE, which removes its space.
            when (type) {
                AddressSuggestType.OPEN_FAVORITE_ADDRESSES -> {
                    listItem.setRightIcon(R.drawable.ic_shevron_dark)
                    listItem.setRightIconTint(ThemeAttrs.getSurfaceThemeAttr(context))
                }
                AddressSuggestType.FOUND_SUGGEST -> {
                    listItem.setRightIcon(R.drawable.ic_shevron_dark)
                    listItem.setRightIconTint(ThemeAttrs.getOutlineThemeAttr(context))
                }
                else -> listItem.setRightIconVisibility(View.GONE)
            }
        }

        private fun bindRightLabel(listItem: ListRowView, item: SearchItem) {
            var rightLabel: String? = null
            if (item.type != AddressSuggestType.FOUND_SUGGEST) {
                // Example: 1.25 km gives 1250 m, while 0.0004 km truncates to 0 and, like null,
                // shows no label; FOUND_SUGGEST rows never show a distance.
                val distanceMeters = item.distanceKm?.let { (it * 1000).toInt() }
                if (distanceMeters != null && distanceMeters > 0) {
                    rightLabel = DistanceFormatter.formatDistance(resourceUtils, distanceMeters)
                }
            }
            // An empty label clears any text left from a recycled row.
            listItem.setRightLabel(rightLabel ?: "")
        }

        /**
         * Pairs a drawable with a tint colour; every enum value is listed, so the when needs no
         * else, and null means the row gets no left icon.
         */
        private fun iconFor(type: AddressSuggestType): Pair<Int, Int>? = when (type) {
            AddressSuggestType.HOME -> {
                R.drawable.ic_address_home_small_24dp to ThemeAttrs.getThemeAttrForContext(itemView.context, R.attr.cm_buttons_background_secondary)
            }
            AddressSuggestType.JOB -> {
                R.drawable.ic_address_job_small_24dp to ThemeAttrs.getThemeAttrForContext(itemView.context, R.attr.cm_buttons_background_secondary)
            }
            AddressSuggestType.FAVORITE -> {
                R.drawable.ic_address_favorite_small_24dp to ThemeAttrs.getThemeAttrForContext(itemView.context, R.attr.cm_buttons_background_secondary)
            }
            AddressSuggestType.HISTORY -> {
                R.drawable.ic_address_history_small_24dp to ThemeAttrs.getThemeAttrForContext(itemView.context, R.attr.cm_buttons_background_secondary)
            }
            AddressSuggestType.FOUND_ADDRESS -> {
                R.drawable.ic_address_simple_24dp to ThemeAttrs.getThemeAttrForContext(itemView.context, R.attr.cm_buttons_background_secondary)
            }
            AddressSuggestType.TELL_TO_DRIVER -> {
                R.drawable.ic_address_tell_to_driver_24dp to ThemeAttrs.getThemeAttrForContext(itemView.context, R.attr.cm_buttons_background_secondary)
            }
            AddressSuggestType.OPEN_FAVORITE_ADDRESSES -> {
                R.drawable.ic_address_open_favorite_24dp to ThemeAttrs.getDefaultThemeAttr(itemView.context)
            }
            AddressSuggestType.FOUND_SUGGEST -> null
            AddressSuggestType.NOTHING_FOUND -> null
        }

        // Sets the medium font on the highlight ranges and the default colour on the text around them
        private fun highlightText(
                text: String?,
                highlightRanges: List<HighlightRange>
        ): CharSequence? {
            // Null or blank text, or text with no ranges, is returned as is with no spans.
            if (text.isNullOrBlank()) {
                return text
            }

            if (highlightRanges.isEmpty()) {
                return text
            }

            val spannableString = SpannableString(text)
            val textLength = text.lastIndex + 1

            // Only the first start and the last end are bounds-checked, so the ranges are taken as
            // ascending and inclusive; an out-of-range bound returns the text with no spans at
            // all.
            if (highlightRanges.first().start < 0) return spannableString
            if (highlightRanges.first().start >= textLength) return spannableString

            if (highlightRanges.last().end < 0) return spannableString
            if (highlightRanges.last().end >= textLength) return spannableString

            val firstRangeStartIndex = highlightRanges.first().start
            val lastRangeEndIndex = highlightRanges.last().end

            if (firstRangeStartIndex > 0) {
                spannableString.setSpan(
                        ForegroundColorSpan(defaultTextColor), 0, firstRangeStartIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            // The trailing colour applies only when the last range ends before the final
            // character.
            if (lastRangeEndIndex < text.lastIndex) {
                spannableString.setSpan(
                        ForegroundColorSpan(defaultTextColor), lastRangeEndIndex + 1, text.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            // Example: "Main Street 5" (13 chars) with ranges 0..3 and 5..10 gets no leading span,
            // a trailing colour over 11..13, medium font over 0..4 and 5..11, and a gap colour
            // over 4..5.
            for (i in highlightRanges.indices) {
                spannableString.setSpan(
                        CustomFontTypefaceSpan(mediumTypeface), highlightRanges[i].start, highlightRanges[i].end + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                if (i != highlightRanges.lastIndex) {
                    // regular *between different highlights
                    if (highlightRanges[i].end + 1 < highlightRanges[i + 1].start) {
                        spannableString.setSpan(
                                ForegroundColorSpan(defaultTextColor),
                                highlightRanges[i].end + 1,
                                highlightRanges[i + 1].start,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
            }

            return spannableString
        }
    }
}
