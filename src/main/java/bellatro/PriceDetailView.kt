package bellatro

import app.core.mvp.MessageDisplay
import com.zennomex.domain.entity.bellatro.PriceDetailItemEntity

/**
 * Implemented by PriceDetailDialog, which attaches itself to the presenter in onViewCreated.
 */
interface PriceDetailView : MessageDisplay {
    fun showItems(priceDetailItems: List<PriceDetailItemEntity>)
    fun showTotalPrice(price: String)
    fun close()
}
