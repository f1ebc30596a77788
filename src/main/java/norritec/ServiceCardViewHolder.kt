/*
 * Wraps one MarketPlaceCardComponent, pushes card data into it on bind and reports taps as the
 * holder's position.
 */
package norritec

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.zennomex.designsystem.servicecard.MarketPlaceCardComponent
import com.zennomex.designsystem.servicecard.ServiceCardEntity

internal class ServiceCardViewHolder(
    private val cardView: MarketPlaceCardComponent,
    private val onClickListener: (Int) -> Unit
) : RecyclerView.ViewHolder(cardView) {

    init {
        cardView.setOnClickListener {
            // The listener is set once per holder, so it reads the position at tap time; this can
            // be NO_POSITION (-1) while the item is being removed.
            onClickListener(absoluteAdapterPosition)
        }
    }

    fun bind(data: ServiceCardEntity) {
        cardView.setData(data)
    }
}
