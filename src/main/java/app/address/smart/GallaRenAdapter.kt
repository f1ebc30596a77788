package app.address.smart

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zennomex.feature.address.smart.domain.entity.GallaRenEntity
import com.zennomex.feature.address.smart.presentation.view.GallaRenWidget

/**
 * The horizontal list of smart addresses (suggested addresses, add-a-favourite prompts, loading
 * stubs) of the order-addresses sheet and the marketplace screen; each row is a GallaRenWidget.
 * A submitted list replaces the whole content (one full change, which the callers' data observers
 * wait for).
 */
class GallaRenAdapter(
    private val listener: ItemClickListener,
    private val cashbackPercent: String?
) : RecyclerView.Adapter<GallaRenAdapter.GallaRenViewHolder>() {

    private val items = ArrayList<GallaRenEntity>()

    fun submitAddresses(addresses: List<GallaRenEntity>) {
        items.clear()
        items.addAll(addresses)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GallaRenViewHolder {
        val widget = GallaRenWidget(parent.context)
        widget.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return GallaRenViewHolder(widget)
    }

    override fun onBindViewHolder(holder: GallaRenViewHolder, position: Int) {
        val item = items[position]
        holder.widget.bind(item, cashbackPercent)
        holder.widget.setOnClickListener {
            val adapterPosition = holder.bindingAdapterPosition
            if (adapterPosition != RecyclerView.NO_POSITION) {
                listener.onAddressClicked(items[adapterPosition], adapterPosition)
            }
        }
    }

    class GallaRenViewHolder(val widget: GallaRenWidget) : RecyclerView.ViewHolder(widget)

    interface ItemClickListener {
        fun onAddressClicked(gallaRen: GallaRenEntity, position: Int)
    }
}
