/*
 * Shows service cards in a RecyclerView, each as a MarketPlaceCardComponent that fills the row
 * width at a fixed 164dp height. setItems swaps the whole list and redraws every row. A tap goes
 * from the view holder to onItemClick and then to the constructor's listener as a bare adapter
 * position. getSpanCount maps each card's size type to a span count.
 */
package norritec

import androidx.recyclerview.widget.RecyclerView
import android.view.ViewGroup
import com.zennomex.designsystem.servicecard.MarketPlaceCardComponent
import com.zennomex.designsystem.servicecard.ServiceCardEntity
import app.core.resources.dpToPx
import app.util.collections.replaceAll

internal class ServiceCardAdapter(
    private val onItemClickListener: (Int) -> Unit
) : RecyclerView.Adapter<ServiceCardViewHolder>() {

    private val items: MutableList<ServiceCardEntity> = mutableListOf()

    /**
     * Returns null for an out-of-range position, such as 5 when there are 3 items; otherwise SMALL
     * gives 3 spans, MEDIUM 4 and BIG 7.
     */
    fun getSpanCount(position: Int): Int? = items.getOrNull(position)?.let {
        when (it.sizeType) {
            ServiceCardEntity.SizeType.SMALL -> 3
            ServiceCardEntity.SizeType.MEDIUM -> 4
            ServiceCardEntity.SizeType.BIG -> 7
        }
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceCardViewHolder {
        val cardView = MarketPlaceCardComponent(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 164.dpToPx())
        }
        // onItemClick forwards the position unchanged, so the listener gets the holder's adapter
        // position.
        return ServiceCardViewHolder(cardView, ::onItemClick)
    }

    override fun onBindViewHolder(holder: ServiceCardViewHolder, position: Int) {
        holder.bind(items[position])
    }

    fun setItems(newItems: List<ServiceCardEntity>) {
        items.replaceAll(newItems)
        // No diff is computed, so every row is rebound.
        notifyDataSetChanged()
    }

    private fun onItemClick(position: Int) {
        onItemClickListener(position)
    }
}
