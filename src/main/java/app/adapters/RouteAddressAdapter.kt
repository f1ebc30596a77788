/*
 * Shows a route as a vertical list of rows, with the pick-up address first and the drop-off
 * addresses after it. Each row has a street text, a pin icon and a connector separator above and
 * below. The address list is built once in the constructor and is not changed here, so the item
 * count and binding always read the same list. Binding picks the pin and separator visibility from
 * the row's position, so connectors only join neighbouring rows.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import address3.AddressUtils
import addressresources.AddressesResourceUtils
import androidx.recyclerview.widget.RecyclerView
import com.zennomex.R
import tgf.core.addresses.entity.AddressEntity

class RouteAddressAdapter(
    pickUpAddress: AddressEntity,
    dropOffAddresses: List<AddressEntity>,
    private val addressesResourceUtils: AddressesResourceUtils
) : RecyclerView.Adapter<RouteAddressAdapter.AddressViewHolder>() {

    // Pick-up address first, followed by all drop-off addresses
    private val addresses: MutableList<AddressEntity> = mutableListOf(pickUpAddress).apply {
        // The list always holds at least the pick-up address, so position 0 always exists.
        addAll(dropOffAddresses)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_route_address_connected, parent, false)
        return AddressViewHolder(view)
    }

    override fun onBindViewHolder(holder: AddressViewHolder, position: Int) {
        holder.text.text = AddressUtils.getDisplayStreet(addresses[position], addressesResourceUtils)
        // Each branch sets both separators, because recycled holders keep their old visibility.
        // With three addresses, row 0 hides its top separator, row 1 shows both, and row 2 hides
        // its bottom one. With one address, position 0 matches the first branch before the
        // last-row branch, so both separators stay hidden.
        when (position) {
            0 -> {
                holder.pin.setImageResource(R.drawable.ic_address_pin_pick_up)
                holder.topSeparator.visibility = View.GONE
                if (addresses.size == 1) {
                    holder.bottomSeparator.visibility = View.GONE
                } else {
                    holder.bottomSeparator.visibility = View.VISIBLE
                }
            }
            addresses.size - 1 -> {
                holder.pin.setImageResource(R.drawable.ic_address_pin_drop_off)
                holder.topSeparator.visibility = View.VISIBLE
                holder.bottomSeparator.visibility = View.GONE
            }
            else -> {
                holder.pin.setImageResource(R.drawable.ic_address_pin_drop_off)
                holder.topSeparator.visibility = View.VISIBLE
                holder.bottomSeparator.visibility = View.VISIBLE
            }
        }
    }

    override fun getItemCount(): Int = addresses.size

    /**
     * Looks up the row's child views once per inflated row, so binding does not search the view
     * tree again.
     */
    class AddressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val pin: ImageView = itemView.findViewById(R.id.address_pin)
        val text: TextView = itemView.findViewById(R.id.address_text)
        val topSeparator: View = itemView.findViewById(R.id.top_separator)
        val bottomSeparator: View = itemView.findViewById(R.id.bottom_separator)
    }
}
