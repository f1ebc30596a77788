/*
 * Binds favorite addresses to design-system list rows that show a display name, the full text and
 * an order-type icon. The fragment swaps the contents in and sets positionOffset. Each holder
 * forwards row taps and right-icon taps through the two constructor callbacks.
 */
package favorites.presentation

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.order.mapper.getOrderTypeIcon
import app.places.AddressType
import app.theme2.getAccentIconColor
import app.theme2.getSecondaryIconColor
import app.ui.recycler.hasValidPosition
import app.ui.util.inflateViewAttached
import app.ui.util.requireThemeContext
import com.zennomex.designsystem.list.ListItemComponent
import tgf.core.addresses.entity.AddressEntity

internal class FavoriteAddressesAdapter(
    private val onItemClick: (AddressEntity, AddressType, Int) -> Unit,
    private val onIconClick: (AddressEntity, AddressType) -> Unit,
    private val isFromDrawer: Boolean
) : RecyclerView.Adapter<FavoriteAddressesAdapter.AddressViewHolder>() {

    /**
     * Public so the fragment can compare it with incoming data and skip redundant refreshes.
     */
    val addresses = mutableListOf<AddressEntity>()

    /**
     * Added to the adapter position in row-click callbacks; with an offset of 2, a tap on the
     * first row reports 2.
     */
    var positionOffset = 0

    /**
     * Replaces the contents without notifying observers, so the caller must call a notify method
     * afterwards, as showAddresses does.
     */
    fun replaceAddresses(data: List<AddressEntity>) {
        addresses.clear()
        addresses.addAll(data)
    }

    override fun getItemCount(): Int = addresses.size

    override fun onBindViewHolder(holder: AddressViewHolder, position: Int) = holder.run {
        listItem.title = addresses[position].displayName()
        listItem.subtitle = addresses[position].fullText()
        listItem.setLeftIcon(
            getOrderTypeIcon(addresses[position].favoriteAddressType)
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder {
        return AddressViewHolder(parent.inflateViewAttached(R.layout.favorite_address_item))
    }

    inner class AddressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val listItem: ListItemComponent = itemView.findViewById(R.id.listItem)

        /**
         * The right icon and its tint are chosen once per holder from isFromDrawer, so switching
         * modes needs a new adapter.
         */
        init {
            if (isFromDrawer) {
                listItem.setRightIcon(R.drawable.ic_arrow_right)
                listItem.setRightIconTint(listItem.requireThemeContext().getAccentIconColor())
            } else {
                listItem.setRightIcon(R.drawable.ic_edit)
                listItem.setRightIconTint(listItem.requireThemeContext().getSecondaryIconColor())
            }
            listItem.setOnClickListener {
                // Clicks are forwarded only when hasValidPosition() is true, which guards the list
                // lookups below.
                if (hasValidPosition()) {
                    onItemClick(
                        addresses[absoluteAdapterPosition],
                        addresses[absoluteAdapterPosition].favoriteAddressType,
                        absoluteAdapterPosition + positionOffset
                    )
                }
            }
            listItem.setRightIconClickListener {
                if (hasValidPosition()) {
                    onIconClick(
                        addresses[absoluteAdapterPosition],
                        addresses[absoluteAdapterPosition].favoriteAddressType
                    )
                }
            }
        }
    }
}
