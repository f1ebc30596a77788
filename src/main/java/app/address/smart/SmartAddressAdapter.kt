package app.address.smart

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zennomex.feature.address.smart.domain.entity.SmartAddressEntity
import com.zennomex.feature.address.smart.presentation.view.SmartAddressWidget

/**
 * The horizontal list of smart addresses (suggested addresses, add-a-favourite prompts, loading
 * stubs) of the order-addresses sheet and the marketplace screen; each row is a SmartAddressWidget.
 * A submitted list replaces the whole content (one full change, which the callers' data observers
 * wait for).
 */
class SmartAddressAdapter(
    private val listener: ItemClickListener,
    private val cashbackPercent: String?
) : RecyclerView.Adapter<SmartAddressAdapter.SmartAddressViewHolder>() {

    private val items = ArrayList<SmartAddressEntity>()

    fun submitAddresses(addresses: List<SmartAddressEntity>) {
        items.clear()
        items.addAll(addresses)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SmartAddressViewHolder {
        val widget = SmartAddressWidget(parent.context)
        widget.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return SmartAddressViewHolder(widget)
    }

    override fun onBindViewHolder(holder: SmartAddressViewHolder, position: Int) {
        val item = items[position]
        holder.widget.bind(item, cashbackPercent)
        holder.widget.setOnClickListener {
            val adapterPosition = holder.bindingAdapterPosition
            if (adapterPosition != RecyclerView.NO_POSITION) {
                listener.onAddressClicked(items[adapterPosition], adapterPosition)
            }
        }
    }

    class SmartAddressViewHolder(val widget: SmartAddressWidget) : RecyclerView.ViewHolder(widget)

    interface ItemClickListener {
        fun onAddressClicked(smartAddress: SmartAddressEntity, position: Int)
    }
}
