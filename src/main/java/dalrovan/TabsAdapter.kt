/*
 * Shows a row of text tabs, highlighting the one at selectedPosition and showing a badge beside
 * the title of at most one tab. Taps pass the tapped position to the given callback, and
 * updateSelection moves the badge by rebinding only the rows it affects. Tab width comes from the
 * screen width and is used both to size each title and to place the badge.
 */
package dalrovan

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennomex.R
import com.zennomex.ui.view.TabsContainer
import theme.textPrimaryColor
import theme.textSecondaryColor
import app.ui.util.inflateViewAttached
import app.ui.util.requireThemeContext
import app.ui.util.setVisible
import app.core3.DisplayUtils
import views.getTextBounds

class TabsAdapter(private val items: List<String>, private val context: Context, private val tabsType: TabsContainer.TabSize, private val onTabItemClickListener: ((Int) -> Unit)) : RecyclerView.Adapter<TabsAdapter.TabViewHolder>() {

    // Position of the tab that shows the badge
    private var previousPosition: Int? = null
    /**
     * Read on every bind; assigning it does not rebind any row by itself.
     */
    var selectedPosition: Int = 0

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder = TabViewHolder(parent.inflateViewAttached(if (tabsType == TabsContainer.TabSize.SMALL) R.layout.item_tab_small else R.layout.item_tab_large))

    override fun onBindViewHolder(holder: TabViewHolder, position: Int) = holder.bind(position)

    /**
     * Two tabs split the screen width minus both side offsets evenly, e.g. 1080 px with a 16 px
     * offset gives (1080 - 32) / 2 = 524. Any other count makes each tab 35% of the screen, e.g.
     * 378 px.
     */
    fun getTabWidth(): Int = if (items.size == 2) {
        val padding = 2 * context.resources.getDimension(R.dimen.history_orders_tab_offset)
        val contentWidth = DisplayUtils.getScreenWidth(context) - padding
        (contentWidth / itemCount).toInt()
    } else {
        (DisplayUtils.getScreenWidth(context) * 0.35).toInt()
    }

    inner class TabViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val titleView = view.findViewById<TextView>(R.id.title)
        private val badgeView = view.findViewById<ImageView>(R.id.tab_badge)

        fun bind(position: Int) {
            titleView.text = items[position]
            itemView.isSelected = selectedPosition == position
            titleView.setTextColor(
                when (selectedPosition == position) {
                    true -> itemView.requireThemeContext().textPrimaryColor()
                    false -> itemView.requireThemeContext().textSecondaryColor()
                }
            )
            titleView.width = getTabWidth()
            itemView.setOnClickListener {
                if (position != RecyclerView.NO_POSITION)
                    onTabItemClickListener.invoke(position)
            }
            updateBadge(position)
        }

        private fun updateBadge(position: Int) {
            previousPosition?.let {
                if (it == position) {
                    // Half the tab width plus half the text width is where text centred in the tab
                    // ends. With a 378 px tab and 100 px of text, the badge starts at 189 + 50 =
                    // 239 px plus the 4dp margin.
                    val textSize = titleView.getTextBounds().width()
                    val lp = badgeView.layoutParams as ViewGroup.MarginLayoutParams
                    lp.leftMargin = (getTabWidth() / 2 + textSize / 2) + context.resources.getDimensionPixelSize(R.dimen.margin_4dp)
                    badgeView.layoutParams = lp
                }
            }
            badgeView.setVisible(previousPosition == position)
        }
    }

    // Refreshes the tab that had the badge before and the new one
    fun updateSelection(position: Int?) {
        // Falling back to position makes a first call rebind that row only once. Moving the badge
        // from 1 to 3 rebinds rows 1 and 3, and passing null hides it by rebinding only row 1.
        val oldPosition = previousPosition ?: position
        previousPosition = position
        oldPosition?.let {
            notifyItemChanged(it)
        }
        if (position != null && position != oldPosition) notifyItemChanged(position)
    }

    companion object
}
