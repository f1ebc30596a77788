/*
 * Holds a price detail and pushes its items and formatted total to PriceDetailScreen. showDetail
 * must run before start, or reading the lateinit field throws
 * UninitializedPropertyAccessException. The city id is passed along so the formatter can apply
 * that city's price format.
 */
package factories.di

import app.core.mvp.BasePresenter
import app.core.price.PriceFormatter
import app.pricedetail.PriceDetailScreen
import com.zennomex.domain.entity.bellatro.PriceDetailEntity

class PriceDetailPresenter(private val priceFormat: PriceFormatter) :
    BasePresenter<PriceDetailScreen>(), PriceDetailView {

    private lateinit var priceDetail: PriceDetailEntity

    override fun showDetail(priceDetailEntity: PriceDetailEntity) {
        priceDetail = priceDetailEntity
    }

    override fun close() {
        presenterView?.close()
    }

    override fun start() {
        // If no view is attached, nothing is shown, and the stored detail is kept for a later
        // start.
        presenterView?.apply {
            showItems(priceDetail.details)
            showTotalPrice(priceFormat.formatPriceForCity(priceDetail.totalPrice, priceDetail.cityId))
        }
    }
}
