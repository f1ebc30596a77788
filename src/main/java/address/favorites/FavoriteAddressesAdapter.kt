/*
 * Shows favorite addresses as list rows and reports taps back through two callbacks supplied by
 * the owner. The owner fills items through setItems and sets pageOffset, then notifies the adapter
 * itself. Each bound row reads its entry by position. Click handlers re-read the entry at the
 * holder's current adapter position before invoking a callback.
 */
package address.favorites

import app.places.AddressType as FavoriteAddressType
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zennomex.designsystem.list.ListItemComponent
import app.core.mvp.IconResources
import favoritesui.R
import app.order.mapper.orderTypeIcon
import listitem.R as ListItemR
import recyclerutils.ItemDecorationUtils
import tgf.core.addresses.entity.AddressEntity
import app.ui.theme.ThemeAttrs
import app.core.view.inflateLayoutAttached
import app.core.view.requireThemeContext

internal class FavoriteAddressesAdapter(
    private val onItemClick: (item: AddressEntity, type: FavoriteAddressType, index: Int) -> Unit,
    private val onIconClick: (item: AddressEntity, type: FavoriteAddressType) -> Unit,
    private val isFromDrawer: Boolean
) : RecyclerView.Adapter<FavoriteAddressesAdapter.FavoriteAddressViewHolder>() {

    /**
     * Backing list read both by binding and by the click handlers; after setItems the owner must
     * call a notify method itself.
     */
    val items: MutableList<AddressEntity> = ArrayList()
    /**
     * Added only to the index passed to onItemClick: offset 10 and row 2 give 12. onIconClick
     * receives no index.
     */
    var pageOffset = 0

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: FavoriteAddressViewHolder, position: Int) {
        val item = items[position]
        holder.listItem.setTitle(item.getFullText())
        holder.listItem.setSubtitle(item.getDisplayName())
        holder.listItem.setLeftIcon(item.favoriteAddressType.orderTypeIcon)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteAddressViewHolder =
        FavoriteAddressViewHolder(parent.inflateLayoutAttached(ListItemR.layout.item_list_component))

    /**
     * Clears and then copies, so later changes to the data list do not alter items.
     */
    internal fun setItems(data: List<AddressEntity>) {
        items.clear()
        items.addAll(data)
    }

    inner class FavoriteAddressViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        val listItem: ListItemComponent = itemView.findViewById(ListItemR.id.list_item)

        /**
         * The right icon and its tint are chosen once per holder from isFromDrawer, so the flag is
         * fixed for this adapter's lifetime.
         */
        init {
            if (isFromDrawer) {
                listItem.setRightIcon(IconResources.ic_drawer_action)
                listItem.setRightIconTint(
                    ThemeAttrs.getSurfaceThemeAttr(listItem.requireThemeContext())
                )
            } else {
                listItem.setRightIcon(R.drawable.ic_remove_favorite)
                listItem.setRightIconTint(
                    ThemeAttrs.getOutlineThemeAttr(listItem.requireThemeContext())
                )
            }
            // Here onItemClick refers to the holder's one-argument method. Inside it, the
            // three-argument call resolves to the constructor callback.
            listItem.setOnClickListener(::onItemClick)
            listItem.setRightIconClickListener(::onRightIconClick)
        }

        private fun onRightIconClick() {
            // Clicks are ignored unless ItemDecorationUtils.isValidPosition accepts this holder,
            // so items is indexed only when that check passes.
            if (ItemDecorationUtils.isValidPosition(this)) {
                onIconClick(items[absoluteAdapterPosition], items[absoluteAdapterPosition].favoriteAddressType)
            }
        }

        private fun onItemClick(view: View) {
            if (ItemDecorationUtils.isValidPosition(this)) {
                onItemClick(
                    items[absoluteAdapterPosition],
                    items[absoluteAdapterPosition].favoriteAddressType,
                    absoluteAdapterPosition + pageOffset
                )
            }
        }
    }
}
