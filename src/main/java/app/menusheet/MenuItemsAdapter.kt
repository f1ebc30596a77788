/*
 * Shows a fixed list of MenuListItem entries as icon cells in a RecyclerView and reports taps by
 * MenuItem type through MenuItemClickListener. getItemViewType picks the holder kind for each
 * position, and onBindViewHolder casts the entry to MenuButtonListItem to fill its cell. The list
 * cannot change after construction, so showing different items takes a new adapter.
 */
package app.menusheet

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.core.view.inflateLayoutAttached
import app.core.view.setOnSingleClick
import app.core.view.tint
import app.ui.theme.ThemeAttrs
import com.zennomex.R
import com.zennomex.designsystem.cells.IconCellComponent
import menu.MenuButtonListItem
import menu2.MenuItem2 as MenuItem
import menu2.MenuListItem

internal class MenuItemsAdapter(private val menuItems: List<MenuListItem>,
                                private val listener: MenuItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Receives the MenuItem type of the tapped row, not its position.
     */
    interface MenuItemClickListener {

        fun onMenuItemClick(type: MenuItem)

    }

    inner class MenuItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val icon: IconCellComponent = itemView.findViewById(R.id.menu_item)

        /**
         * The icon drawable can be null, and the tint is resolved against the row's theme context.
         */
        fun bind(item: MenuButtonListItem, type: MenuItem) {
            val drawable = ContextCompat.getDrawable(itemView.context, item.leftIcon)
            // Only tint when a tint attribute is set
            icon.setLeftIcon(
                    item.leftIconTint?.let { drawable?.tint(ThemeAttrs.getThemeAttrForContext(itemView.context, it)) }
                            ?: drawable
            )
            icon.setTitle(item.title)
            // subtitleTint is always resolved as a theme attribute; leftIconTint, by contrast, may
            // be absent.
            icon.setSubtitleText(item.subtitle, ThemeAttrs.getThemeAttrForContext(icon.context, item.subtitleTint))
            // The counter is shown only while the entry has new content.
            icon.setCounterVisibility(item.hasNew)
            // Every bind replaces the click handler, so a recycled row reports the type of the
            // entry it now shows.
            itemView.setOnSingleClick { listener.onMenuItemClick(type) }
        }

    }

    inner class MenuDividerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private fun getItem(position: Int): MenuListItem = menuItems[position]

    override fun getItemCount(): Int = menuItems.size

    /**
     * Only MenuButtonListItem entries get a type. Any other entry throws IllegalArgumentException
     * when the RecyclerView asks, so the list must hold only button entries.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position).item) {
            is MenuButtonListItem -> TYPE_ITEM_BUTTON
            else -> throw IllegalArgumentException("Unknown view type in ${MenuItemsAdapter::class.java.name}")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_ITEM_DIVIDER -> MenuDividerViewHolder(parent.inflateLayoutAttached(R.layout.menu_list_divider))
            TYPE_ITEM_BUTTON -> MenuItemViewHolder(parent.inflateLayoutAttached(R.layout.menu_list_item))
            else -> throw IllegalArgumentException("Unknown view type $viewType in ${MenuItemsAdapter::class.java.name}")
        }
    }

    /**
     * Branches follow the type getItemViewType chose. For button rows the cast matches that same
     * MenuButtonListItem check.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            TYPE_ITEM_DIVIDER -> {
            }
            TYPE_ITEM_BUTTON -> {
                val item = getItem(position)
                (holder as MenuItemViewHolder).bind(
                        item.item as MenuButtonListItem,
                        item.type
                )
            }
            else -> throw IllegalArgumentException("Unknown view type: ${holder.itemViewType}")
        }
    }

    companion object {
        /**
         * View type ids compared in onCreateViewHolder and onBindViewHolder.
         */
        private const val TYPE_ITEM_DIVIDER = 0
        private const val TYPE_ITEM_BUTTON = 1
    }

}
