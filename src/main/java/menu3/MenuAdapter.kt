/*
 * Shows the menu entries as rows in a RecyclerView and reports taps on them. getItemViewType picks
 * a view type from the runtime class of each entry's item, and that one value drives both
 * onCreateViewHolder and onBindViewHolder. Each row built from a MenuButtonListItem becomes an
 * icon cell with an optionally tinted icon, a title, a tinted subtitle and a counter. A tap hands
 * the entry's MenuItem type to the listener.
 */
package menu3

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import menu.MenuEntry
import menu.MenuItem
import app.theme2.ThemeAttributes
import app.ui.util.inflateView
import app.ui.util.setOnSingleClick
import extensions.tinted
import com.zennomex.R
import com.zennomex.designsystem.cells.IconCellComponent
import menu.item.MenuButtonListItem

/**
 * The list reference is kept and never changed or announced as changed, so new content requires a
 * new adapter, which is what MenuFragment.render builds.
 */
class MenuAdapter(
    private val menuItems: List<MenuEntry>,
    private val listener: OnMenuItemClickListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * These values route both holder creation and binding, so they must stay distinct.
         */
        private const val DIVIDER = 0x00
        private const val ITEM = 0x01
    }

    private fun getItem(position: Int): MenuEntry = menuItems[position]

    override fun getItemCount() = menuItems.size

    /**
     * Only entries whose item is a MenuButtonListItem get a type; any other item class throws
     * during layout instead of showing an empty row.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position).item) {
            is MenuButtonListItem -> ITEM
            else -> throw IllegalArgumentException("Unknown view type in ${MenuAdapter::class.java.name}")
        }
    }

    /**
     * The cast to MenuItemViewHolder holds because onCreateViewHolder builds that holder for every
     * ITEM view type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            ITEM -> {
                val entry = getItem(position)
                (holder as MenuItemViewHolder).bind(entry.item as MenuButtonListItem, entry.type)
            }
            // Divider rows carry no data, so there is nothing to bind.
            DIVIDER -> {}
            else -> throw IllegalArgumentException("Unknown view type: ${holder.itemViewType}")
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM -> MenuItemViewHolder(parent.inflateView(R.layout.menu_list_item))
            DIVIDER -> DividerViewHolder(parent.inflateView(R.layout.menu_list_divider))
            else -> throw IllegalArgumentException("Unknown view type $viewType in ${MenuAdapter::class.java.name}")
        }
    }

    inner class MenuItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val cell: IconCellComponent = itemView.findViewById(R.id.menu_item)

        /**
         * If leftIconTint is null, or the drawable cannot be loaded, the untinted drawable is
         * used, which may itself be null.
         */
        fun bind(item: MenuButtonListItem, type: MenuItem) {
            val drawable = ContextCompat.getDrawable(itemView.context, item.leftIcon)
            val left = item.leftIconTint?.let {
                drawable?.let { safeDrawable ->
                    val color = ThemeAttributes.resolveAttr(itemView.context, it)
                    safeDrawable.tinted(color)
                }
            } ?: drawable
            cell.setLeftIcon(left)
            cell.setTitle(item.title)
            cell.setSubtitle(
                item.subtitle,
                ThemeAttributes.resolveAttr(cell.context, item.subtitleTint),
            )
            cell.setCounterVisibility(item.hasNew)
            // The listener receives the entry's type captured at bind time, not the row position,
            // so the action follows the entry and not its place in the list.
            itemView.setOnSingleClick { listener.onItemClick(type) }
        }
    }

    inner class DividerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnMenuItemClickListener {
        fun onItemClick(type: MenuItem)
    }
}
