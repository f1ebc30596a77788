/*
 * Feeds a price-detail screen: setPriceDetail stores the entity, then start shows its rows and its
 * total, formatted for its city, on the attached view.
 */
package ui.bellatro

import app.core.price.PriceFormatter
import app.resids.BasePresenter
import com.zennomex.domain.entity.bellatro.PriceDetailEntity
import bellatro.PriceDetailView as OrderPriceDetailScreen

internal class PriceDetailPresenter constructor(
    private val priceFormat: PriceFormatter
) : BasePresenter<OrderPriceDetailScreen>(), PriceDetailView {

    /**
     * Set by setPriceDetail; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var priceDetail: PriceDetailEntity

    override fun setPriceDetail(priceDetailEntity: PriceDetailEntity) {
        priceDetail = priceDetailEntity
    }

    override fun close() {
        view?.close()
    }

    override fun start() {
        // With no view attached, start does nothing, and the stored detail stays for a later
        // start.
        view?.run {
            showItems(priceDetail.details)
            showTotalPrice(priceFormat.formatPriceForCity(priceDetail.totalPrice, priceDetail.cityId))
        }
    }
}
