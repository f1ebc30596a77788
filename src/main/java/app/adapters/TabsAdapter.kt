/*
 * Renders horizontal tabs from a list of titles, highlights the tab at selectedPosition and shows
 * a badge on at most one pending tab. Both values are read during bind. Changing selectedPosition
 * does not notify the adapter, but setPendingPosition refreshes the affected rows. getTabWidth
 * sizes each title and also positions the badge next to the centred text. Clicks pass the bound
 * position to the callback.
 */
package app.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.resources.ScreenUtils
import app.core.view.inflateLayoutAttached
import app.core.view.requireThemeContext
import app.core.view.setVisibleState
import app.ui.theme.getBackgroundThemeAttr
import app.ui.theme.getHighlightThemeAttr
import com.zennomex.R
import com.zennomex.ui.view.TabsContainer
import view.ext.measureTextBounds

class TabsAdapter(
    private val items: List<String>,
    private val context: Context,
    private val tabsType: TabsContainer.TabSize,
    private val onTabItemClickListener: (Int) -> Unit
) : RecyclerView.Adapter<TabsAdapter.TabViewHolder>() {

    companion object

    /**
     * Set from outside; the caller must refresh rows after changing it, since nothing here
     * notifies.
     */
    var selectedPosition: Int = 0

    /**
     * null means no tab shows the badge.
     */
    private var pendingPosition: Int? = null

    inner class TabViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val title: TextView = view.findViewById(R.id.title)
        private val badge: ImageView = view.findViewById(R.id.tab_badge)

        private fun updateIndicator(position: Int) {
            val shouldSetVisible = pendingPosition != null && pendingPosition == position
            if (shouldSetVisible) {
                // The cast requires the badge's parent to supply margin layout params.
                val layoutParams = badge.layoutParams as ViewGroup.MarginLayoutParams
                val titleWidth = title.measureTextBounds().width()
                // Place the badge just right of the centered title text
                layoutParams.leftMargin =
                    getTabWidth() / 2 + titleWidth / 2 + context.resources.getDimensionPixelSize(R.dimen.margin_4dp)
                badge.layoutParams = layoutParams
            }
            // Runs on every bind, so a recycled row hides a badge left over from another position.
            badge.setVisibleState(shouldSetVisible)
        }

        private fun onTabClick(position: Int) {
            if (position != RecyclerView.NO_POSITION) {
                onTabItemClickListener(position)
            }
        }

        fun bind(position: Int) {
            title.text = items[position]
            itemView.isSelected = selectedPosition == position

            // Text colour is reset on each bind: selected tabs use the background theme attribute,
            // the others use the highlight attribute.
            val textColor = if (selectedPosition == position) {
                itemView.requireThemeContext()
                    .getBackgroundThemeAttr()
            } else {
                itemView.requireThemeContext()
                    .getHighlightThemeAttr()
            }
            title.setTextColor(textColor)

            title.width = getTabWidth()

            itemView.setOnClickListener { onTabClick(position) }

            updateIndicator(position)
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * With two tabs, each gets half the screen width minus the side offset on both edges. For
     * example, a 1080 px screen with a 40 px offset gives (1080 − 80) / 2 = 500. Any other count
     * gives 35% of the screen, so 1080 gives 378.
     */
    fun getTabWidth(): Int {
        val isTwoTabs = items.size == 2
        return if (isTwoTabs) {
            ((ScreenUtils.getScreenWidth(context) - context.resources.getDimension(R.dimen.history_orders_tab_offset) * 2)
                .div(itemCount)).toInt()
        } else {
            (ScreenUtils.getScreenWidth(context) * 0.35).toInt()
        }
    }

    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
        // viewType is ignored; the layout depends only on tabsType.
        val layoutResId = if (tabsType == TabsContainer.TabSize.SMALL) R.layout.item_tab_small else R.layout.item_tab_large
        return TabViewHolder(parent.inflateLayoutAttached(layoutResId))
    }

    // Refreshes the previously pending tab and the new pending tab
    fun setPendingPosition(position: Int?) {
        val prevPosition = pendingPosition
        pendingPosition = position

        // Previous null and new 3 notifies 3. Previous 2 and new 5 notifies 2, then 5. Previous 2
        // and new null notifies only 2. Previous 2 and new 2 notifies 2 once. Both null notifies
        // nothing.
        val changedPosition = prevPosition
            ?: position
        if (changedPosition != null) {
            notifyItemChanged(changedPosition)
        }
        if (prevPosition != null && position != null && position != prevPosition) {
            notifyItemChanged(position)
        }
    }
}
