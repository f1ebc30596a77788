package app.bellatro.ui

import app.resids.MvpView
import com.zennomex.domain.entity.bellatro.BellaTroItemEntity

/**
 * View contract driven by the presenter; PriceDetailDialog implements it.
 */
interface BellaTroScreen : MvpView {
    fun showItems(bellaTroItems: List<BellaTroItemEntity>)
    fun showTotalPrice(price: String)
    fun close()
}
