/*
 * Shows a past order in a chat message: date and cost go through setTextOrHide, and the address
 * list view receives the addresses unchanged.
 */
package app.viewholders

import android.view.View
import android.widget.TextView
import app.chat.list.ChatMessageViewModel
import com.zennomex.R
import com.zennomex.ui.view.HistoryOrderAddressesListView
import views.setTextOrHide

internal class HistoryOrderHolder(itemView: View) {

    private val date: TextView = itemView.findViewById(R.id.order_short_info_date)
    private val cost: TextView = itemView.findViewById(R.id.order_short_info_cost)
    private val addresses: HistoryOrderAddressesListView =
        itemView.findViewById(R.id.order_history_addresses_list)

    fun bind(data: ChatMessageViewModel.Data.DocumentContent) {
        date.setTextOrHide(data.date)
        cost.setTextOrHide(data.cost)
        // The list view renders the addresses itself.
        addresses.setAddresses(data.addresses)
    }

}
