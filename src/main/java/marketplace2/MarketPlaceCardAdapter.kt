/*
 * Recycler adapter for marketplace service cards. updateItems replaces the whole list and redraws
 * everything. Each holder gets a fixed-height card and reports clicks by adapter position back to
 * the constructor callback. getSpanSize maps a card's size type to a span count for a grid layout.
 */
package marketplace2

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util.collections.replaceAll
import com.zennomex.designsystem.servicecard.MarketPlaceCardComponent
import com.zennomex.designsystem.servicecard.ServiceCardEntity
import ui.dimens.Dimens

class MarketPlaceCardAdapter(
    private val onItemClickListener: (position: Int) -> Unit,
    private val isFixedCardSize: Boolean
) : RecyclerView.Adapter<MarketPlaceCardViewHolder>() {

    private val items = mutableListOf<ServiceCardEntity>()

    fun updateItems(items: List<ServiceCardEntity>) {
        this.items.replaceAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MarketPlaceCardViewHolder {
        val context = parent.context
        val card = MarketPlaceCardComponent(context)
        // In fixed mode cards are 148 dp wide; otherwise they fill the parent width, and the
        // height is 164 dp either way.
        val width = if (isFixedCardSize) Dimens.dpToPx(148) else RecyclerView.LayoutParams.MATCH_PARENT
        val height = Dimens.dpToPx(164)
        card.layoutParams = RecyclerView.LayoutParams(width, height)
        return MarketPlaceCardViewHolder(card, ::onItemClick)
    }

    override fun onBindViewHolder(holder: MarketPlaceCardViewHolder, position: Int) {
        holder.bind(items[position])
    }

    fun getSpanSize(position: Int): Int? {
        // Returns null for a position outside the list; otherwise SMALL, MEDIUM and BIG take 3, 4
        // and 7 spans.
        return when (items.getOrNull(position)?.sizeType ?: return null) {
            ServiceCardEntity.SizeType.SMALL -> 3
            ServiceCardEntity.SizeType.MEDIUM -> 4
            ServiceCardEntity.SizeType.BIG -> 7
        }
    }
    
    private fun onItemClick(position: Int) {
        onItemClickListener(position)
    }
}
