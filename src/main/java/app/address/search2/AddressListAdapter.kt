/*
 * Shows address suggestions in a RecyclerView, one ToolbarView row per AddressItem, with the
 * title, subtitle, icons and distance label chosen by the item's AddressType. For a
 * FoundAddressItem, the adapter formats the address with AddressFormatter and passes it through
 * highlightText: matched ranges get the medium font and all other text gets highlightColor.
 * setAddresses replaces the list and rebinds every row. A tap reports the item together with its
 * index among selectable items, which excludes OPEN_FAVORITE_ADDRESSES and TELL_TO_DRIVER.
 * highlightColor starts from a resource color and switches to the theme's secondary text color
 * once the adapter is attached, so spans built after attach use the theme color.
 */
package app.address.search2

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.address.suggest.AddressItem
import app.address.suggest.AddressItem.AddressType
import app.address.suggest.FoundAddressItem
import app.address2.AddressFormatter
import app.util.collections.replaceAll
import app.core3.ResourceProvider
import app.core3.SettingsBinding
import com.zennomex.core.address.domain.entity.HighlightRange as TextRange
import app.theme2.resolveAccentIconTintColor
import app.theme2.resolveAttr
import app.theme2.resolveDefaultAttr
import app.theme2.resolveIconTintColor
import app.theme2.resolveSecondaryTextColor
import app.ui.toolbar.ToolbarView
import app.ui.util.inflateViewAttached
import app.ui.util.requireThemeContext
import app.ui.util.setOnSingleClick
import com.zennomex.R
import com.zennomex.ui.CustomFontTypefaceSpan

class AddressListAdapter(
    private val listener: AddressListAdapter.OnAddressPickListener,
    private val resourceUtils: ResourceProvider,
    private val addressFormatter: AddressFormatter
) : RecyclerView.Adapter<AddressListAdapter.AddressViewHolder>() {

    /**
     * pickPosition comes from indexOfSelectableAddress, so it counts only rows that are not
     * OPEN_FAVORITE_ADDRESSES or TELL_TO_DRIVER, and it can be -1.
     */
    interface OnAddressPickListener {
        fun onAddressPicked(item: AddressItem, pickPosition: Int)
    }

    /**
     * Backing list for the rows; only setAddresses changes it.
     */
    private val items = ArrayList<AddressItem>()
    /**
     * Fallback color for spans built before onAttachedToRecyclerView runs; attaching overwrites
     * it.
     */
    private var highlightColor: Int = resourceUtils.getColor(R.color.waterloo)

    /**
     * Loaded on the first highlightText call that has valid ranges, then reused for every later
     * span.
     */
    private val mediumTypeface: Typeface by lazy {
        loadMediumFont()
    }

    /**
     * Read only when a row other than NOTHING_FOUND binds its subtitle, then cached.
     */
    private val subtitleMaxLines: Int by lazy {
        loadSubtitleMaxLines()
    }

    /**
     * Set before super. Rows that were already bound keep their old spans until they are bound
     * again.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        highlightColor = recyclerView.requireThemeContext().resolveSecondaryTextColor()
        super.onAttachedToRecyclerView(recyclerView)
    }


    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: AddressViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
        // The listener is reset on every bind so it captures the item now at this position. A
        // recycled view never reports the item it showed before.
        holder.itemView.setOnSingleClick {
            notifyAddressPicked(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder {
        return AddressViewHolder(parent.inflateViewAttached(R.layout.list_item_address))
    }

    private fun loadSubtitleMaxLines() = resourceUtils.getInteger(R.integer.default_subtitle_max_lines)

    private fun loadMediumFont() = resourceUtils.loadFont(R.font.font_medium)

    fun setAddresses(addresses: List<AddressItem>) {
        // notifyDataSetChanged does no diffing: every visible row is rebound and loses its
        // animation state.
        items.replaceAll(addresses)
        notifyDataSetChanged()
    }

    inner class AddressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The root of list_item_address must be a ToolbarView, otherwise creating a holder throws
         * ClassCastException.
         */
        private val listItem = itemView as ToolbarView

        fun bind(item: AddressItem) {
            bindTitle(listItem, item)
            bindSubtitle(listItem, item)
            bindLeftIcon(listItem, item)
            bindRightIcon(listItem, item)
            bindRightLabel(listItem, item)
            // Only the OPEN_FAVORITE_ADDRESSES row draws a bottom separator. The background is
            // reset on every bind so recycled rows look the same.
            val hasSeparator = item.addressKind == AddressType.OPEN_FAVORITE_ADDRESSES
            listItem.setBottomSeparatorVisibility(hasSeparator)
            listItem.setBackgroundHighlightColor(ContextCompat.getDrawable(itemView.context, R.drawable.bg_transparent))
        }

        private fun bindTitle(listItem: ToolbarView, item: AddressItem) {
            // Found items rebuild the title from the address and apply the title highlight ranges;
            // other kinds show their stored title as is.
            val title: CharSequence? = if (item is FoundAddressItem) {
                highlightText(item.address.formatTitle(addressFormatter), item.titleHighlightRanges)
            } else {
                item.title
            }
            listItem.setTitle(title)
        }

        private fun bindSubtitle(listItem: ToolbarView, item: AddressItem) {
            // NOTHING_FOUND rows get unlimited lines so the full message shows; all other kinds
            // use the limit from the integer resource.
            val maxLines = if (item.addressKind == AddressType.NOTHING_FOUND) {
                Integer.MAX_VALUE
            } else {
                subtitleMaxLines
            }
            val subtitle: CharSequence? = if (item is FoundAddressItem) {
                highlightText(item.address.formatSubtitle(addressFormatter), item.subtitleHighlightRanges)
            } else {
                item.subtitle
            }
            listItem.setSubtitleMaxLines(maxLines)
            listItem.setSubtitle(subtitle)
        }

        private fun bindLeftIcon(listItem: ToolbarView, item: AddressItem) {
            val type = item.addressKind
            // INVISIBLE, not GONE, keeps the icon's space so suggestion text lines up with rows
            // that have icons.
            if (type == AddressType.FOUND_SUGGEST) {
                listItem.setLeftIconVisibility(View.INVISIBLE)
                return
            }
            val icon = getLeftIconAndTint(type)
            if (icon != null) {
                listItem.setLeftIcon(icon.first)
                listItem.setLeftIconTint(icon.second)
                // The theme tint depends on the kind: OPEN_FAVORITE_ADDRESSES uses the default
                // attribute and every other mapped kind uses the icon tint color.
                val themeColor = if (type == AddressType.OPEN_FAVORITE_ADDRESSES) {
                    listItem.requireThemeContext().resolveDefaultAttr()
                } else {
                    listItem.requireThemeContext().resolveIconTintColor()
                }
                listItem.setLeftIconTint(themeColor)
            } else {
                // Kinds with no mapping, such as NOTHING_FOUND, keep the icon space but show
                // nothing.
                listItem.setLeftIconVisibility(View.INVISIBLE)
            }
        }

        /**
         * Maps each kind to a drawable and a tint. All mapped kinds except OPEN_FAVORITE_ADDRESSES
         * share the secondary button background attribute. FOUND_SUGGEST never gets here because
         * bindLeftIcon returns before calling this.
         */
        private fun getLeftIconAndTint(type: AddressType): Pair<Int, Int>? {
            val context = itemView.context
            return when (type) {
                AddressType.OPEN_FAVORITE_ADDRESSES -> Pair(
                    R.drawable.ic_address_open_favorite_24dp,
                    context.resolveDefaultAttr()
                )
                AddressType.FAVORITE -> Pair(
                    R.drawable.ic_address_favorite_small_24dp,
                    context.resolveAttr(R.attr.cm_buttons_background_secondary)
                )
                AddressType.HOME -> Pair(
                    R.drawable.ic_address_home_small_24dp,
                    context.resolveAttr(R.attr.cm_buttons_background_secondary)
                )
                AddressType.JOB -> Pair(
                    R.drawable.ic_address_job_small_24dp,
                    context.resolveAttr(R.attr.cm_buttons_background_secondary)
                )
                AddressType.HISTORY -> Pair(
                    R.drawable.ic_address_history_small_24dp,
                    context.resolveAttr(R.attr.cm_buttons_background_secondary)
                )
                AddressType.TELL_TO_DRIVER -> Pair(
                    R.drawable.ic_address_tell_to_driver_24dp,
                    context.resolveAttr(R.attr.cm_buttons_background_secondary)
                )
                AddressType.FOUND_ADDRESS -> Pair(
                    R.drawable.ic_address_simple_24dp,
                    context.resolveAttr(R.attr.cm_buttons_background_secondary)
                )
                else -> null
            }
        }

        private fun bindRightIcon(listItem: ToolbarView, item: AddressItem) {
            val themeContext = listItem.requireThemeContext()
            // A chevron appears only on OPEN_FAVORITE_ADDRESSES (accent tint) and FOUND_SUGGEST
            // (plain icon tint); every other kind removes the right icon from the layout.
            when (item.addressKind) {
                AddressType.OPEN_FAVORITE_ADDRESSES -> {
                    listItem.setRightIcon(R.drawable.ic_shevron_dark)
                    listItem.setRightIconTint(themeContext.resolveAccentIconTintColor())
                }
                AddressType.FOUND_SUGGEST -> {
                    listItem.setRightIcon(R.drawable.ic_shevron_dark)
                    listItem.setRightIconTint(themeContext.resolveIconTintColor())
                }
                else -> listItem.setRightIconVisibility(View.GONE)
            }
        }

        private fun bindRightLabel(listItem: ToolbarView, item: AddressItem) {
            val distanceLabel = when (item.addressKind) {
                // Suggestions show no distance.
                AddressType.FOUND_SUGGEST -> null
                else -> {
                    // Kilometres are converted to meters and truncated, e.g. 1.2345 km gives
                    // 1234.5 and then 1234. A null distance stays null and is passed to
                    // formatDistance unchanged.
                    val distanceInMeters = (item.distanceKm?.times(1000))?.toInt()
                    SettingsBinding.formatDistance(resourceUtils, distanceInMeters)
                }
            }
            listItem.setRightLabel(distanceLabel)
        }
    }


    private fun notifyAddressPicked(item: AddressItem) {
        listener.onAddressPicked(item, indexOfSelectableAddress(item))
    }

    private fun indexOfSelectableAddress(item: AddressItem): Int {
        // Example: for the rows [OPEN_FAVORITE_ADDRESSES, HISTORY a, HISTORY b], tapping b filters
        // the list to [a, b] and returns 1. indexOf compares with equals, so the first equal item
        // wins.
        val editorAddresses = items.filter { it.addressKind != AddressType.OPEN_FAVORITE_ADDRESSES && it.addressKind != AddressType.TELL_TO_DRIVER }
        return editorAddresses.indexOf(item)
    }

    /**
     * Ranges are inclusive at both ends, which is why each span ends at end + 1. They must be
     * sorted and must not overlap. Only the first start and the last end are bounds-checked; if
     * either falls outside 0..lastIndex, the text comes back with no spans.
     */
    private fun highlightText(text: String?, highlightRanges: List<TextRange>): CharSequence? {
        // Null and blank input is returned unchanged, without a SpannableString.
        if (text.isNullOrBlank()) {
            return text
        }
        if (highlightRanges.isEmpty()) {
            return text
        }
        val spannable = SpannableString(text)

        if (highlightRanges.first().start < 0 || highlightRanges.first().start >= text.length) return spannable
        if (highlightRanges.last().end < 0 || highlightRanges.last().end >= text.length) return spannable

        val firstRange = highlightRanges.first()
        // Colors the unmatched prefix before the first range. If the first range starts at 0 there
        // is nothing to color.
        if (firstRange.start > 0) {
            spannable.setSpan(ForegroundColorSpan(highlightColor), 0, firstRange.start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // Colors the unmatched tail after the last range. Example: "Main Street 5" (lastIndex 12)
        // with ranges (0,3) and (5,10) colors " 5", i.e. indices 11 up to 13 exclusive.
        if (highlightRanges.last().end < text.lastIndex) {
            spannable.setSpan(
                ForegroundColorSpan(highlightColor), highlightRanges.last().end + 1,
                text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        for (i in highlightRanges.indices) {
            spannable.setSpan(
                CustomFontTypefaceSpan(mediumTypeface), highlightRanges[i].start, highlightRanges[i].end + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Colors the gap between two consecutive ranges only if it is non-empty. In the
            // example above, 3 + 1 = 4 < 5, so the space at index 4 is colored. Adjacent ranges
            // such as (0,3) and (4,6) get no gap span.
            if (i != highlightRanges.lastIndex && highlightRanges[i].end + 1 < highlightRanges[i + 1].start) {
                spannable.setSpan(
                    ForegroundColorSpan(highlightColor), highlightRanges[i].end + 1, highlightRanges[i + 1].start,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        return spannable
    }
}
