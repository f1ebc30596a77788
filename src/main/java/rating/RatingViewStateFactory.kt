package rating

import app.history.orderinfo.HistoryOrderInfoRatingItem
import app.history.orderinfo.HistoryOrderInfoTipsItem
import com.zennomex.feature.rating.domain.entity.OrderFinishEntity
import tgf.core.order.domain.entity.TGFOrder

/**
 * Model state konstrukálsáért felelős interfész.
 */
interface RatingViewStateFactory {

    /**
     * Létrehozza a tips-re vonatkozó model state-t.
     */
    fun createTipsState(order: TGFOrder): HistoryOrderInfoTipsItem?

    /**
     * Létrehozza rating-ra vonatkozó model state-t.
     * @param orderFinishEntity ha null, akkor a state nem kattintható
     * @param rate ha nem pozitív, akkor az értéke nem látszik
     */
    fun createRatingState(orderFinishEntity: OrderFinishEntity?, rate: Float): HistoryOrderInfoRatingItem
}
