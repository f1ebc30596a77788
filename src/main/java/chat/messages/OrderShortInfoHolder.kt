/*
 * Binds an order summary message in chat. The date and cost texts each go through setTextOrHide,
 * and the list of address names is passed as a whole to the addresses list view.
 */
package chat.messages

import android.view.View
import android.widget.TextView
import app.chat2.ChatItem
import com.zennomex.R
import com.zennomex.ui.view.HistoryOrderAddressesListView
import views.setTextOrHide

internal class OrderShortInfoHolder(itemView: View) {
    private val dateView: TextView = itemView.findViewById(R.id.order_short_info_date)
    private val costView: TextView = itemView.findViewById(R.id.order_short_info_cost)
    private val addressesView: HistoryOrderAddressesListView = itemView.findViewById(R.id.order_history_addresses_list)

    fun bind(data: ChatItem.MessageData.Order) {
        dateView.setTextOrHide(data.dateText)
        costView.setTextOrHide(data.costText)
        addressesView.setAddresses(data.addressNamesList)
    }
}
