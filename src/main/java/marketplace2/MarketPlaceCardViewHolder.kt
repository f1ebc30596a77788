/*
 * Holds one service card view: bind pushes data into it, and the click listener set once in init
 * reports the holder's position at click time, not at bind time.
 */
package marketplace2

import androidx.recyclerview.widget.RecyclerView
import com.zennomex.designsystem.servicecard.MarketPlaceCardComponent
import com.zennomex.designsystem.servicecard.ServiceCardEntity

class MarketPlaceCardViewHolder(
    private val view: MarketPlaceCardComponent,
    private val onClickListener: (position: Int) -> Unit
) : RecyclerView.ViewHolder(view) {

    init {
        view.setOnClickListener {
            onClickListener(absoluteAdapterPosition)
        }
    }

    fun bind(data: ServiceCardEntity) {
        view.setData(data)
    }
}
