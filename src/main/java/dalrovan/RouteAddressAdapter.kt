/*
 * Shows a trip route as a vertical list where the pick-up address comes first and the drop-off
 * addresses follow in their given order. The constructor merges both into one list. Each bind then
 * chooses the pin icon and which connecting separators to show from the row's place in that list,
 * so the separators join the rows into one line from the first pin to the last.
 */
package dalrovan

import app.address2.AddressForm
import app.address4.AddressUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennomex.R
import tgf.core.addresses.entity.AddressEntity

class RouteAddressAdapter(pickUpAddress: AddressEntity, dropOffAddresses: List<AddressEntity>, private val addressesResourceUtils: AddressForm) : RecyclerView.Adapter<RouteAddressAdapter.RouteAddressViewHolder>() {

    /**
     * Fixed at construction with pick-up always at index 0, so its size is one more than the
     * number of drop-offs.
     */
    private val addresses: List<AddressEntity>

    override fun onBindViewHolder(holder: RouteAddressViewHolder, position: Int) {
        holder.addressText.text = AddressUtils.getDisplayName(addresses[position], addressesResourceUtils)
        // Index 0 is checked first, so a route with only a pick-up gets the pick-up pin and no
        // separators at all. With 3 addresses, row 0 takes this branch, row 1 the middle one and
        // row 2 the last one.
        if (position == 0) {
            holder.pinView.setImageResource(R.drawable.ic_address_pin_pick_up)
            holder.topSeparator.visibility = View.GONE
            if (addresses.size == 1) {
                holder.bottomSeparator.visibility = View.GONE
            } else {
                holder.bottomSeparator.visibility = View.VISIBLE
            }
        } else if (position == addresses.size - 1) {
            holder.pinView.setImageResource(R.drawable.ic_address_pin_drop_off)
            holder.topSeparator.visibility = View.VISIBLE
            holder.bottomSeparator.visibility = View.GONE
        } else {
            holder.pinView.setImageResource(R.drawable.ic_address_pin_drop_off)
            holder.topSeparator.visibility = View.VISIBLE
            holder.bottomSeparator.visibility = View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RouteAddressViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_route_address_connected, parent, false)
        return RouteAddressViewHolder(view)
    }

    override fun getItemCount(): Int {
        return addresses.size
    }

    init {
        val list = mutableListOf(pickUpAddress)
        list.addAll(dropOffAddresses)
        addresses = list
    }

    class RouteAddressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val pinView: ImageView = itemView.findViewById(R.id.address_pin)
        val addressText: TextView = itemView.findViewById(R.id.address_text)
        val topSeparator: View = itemView.findViewById(R.id.top_separator)
        val bottomSeparator: View = itemView.findViewById(R.id.bottom_separator)

    }
}
