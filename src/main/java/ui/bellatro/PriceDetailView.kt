/*
 * Presenter contract for the price-detail screen, typed by the screen's view.
 */
package ui.bellatro

import app.resids.MvpPresenter
import com.zennomex.domain.entity.bellatro.PriceDetailEntity
import bellatro.PriceDetailView as OrderPriceDetailScreen

interface PriceDetailView : MvpPresenter<OrderPriceDetailScreen> {

    /**
     * Stores the entity that start later shows.
     */
    fun setPriceDetail(priceDetailEntity: PriceDetailEntity)

    fun close()

    /**
     * Call setPriceDetail before start.
     */
    fun start()
}
