/*
 * Declares the calls the presenter makes to update or close the price detail screen.
 */
package app.bellatro.ui

import app.resids.MvpView
import com.zennomex.domain.entity.bellatro.PriceDetailItemEntity

interface PriceDetailScreen : MvpView {
    fun showItems(priceDetailItems: List<PriceDetailItemEntity>)
    fun showTotalPrice(price: String)
    fun close()
}
