package ui.bellatro

import app.core.price.PriceFormatter
import app.resids.BasePresenter
import com.zennomex.domain.entity.bellatro.BellaTroEntity
import bellatro.BellaTroView as OrderPriceDetailScreen

internal class BellaTroPresenter constructor(
    private val priceFormat: PriceFormatter
) : BasePresenter<OrderPriceDetailScreen>(), BellaTroView {

    /**
     * Set by setBellaTro; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var bellaTro: BellaTroEntity

    override fun setBellaTro(bellaTroEntity: BellaTroEntity) {
        bellaTro = bellaTroEntity
    }

    override fun close() {
        view?.close()
    }

    /**
     * Does nothing when no view is attached.
     */
    override fun start() {
        view?.run {
            showItems(bellaTro.details)
            // The total is formatted with the order's city so the price uses that city's format.
            showTotalPrice(priceFormat.formatPriceForCity(bellaTro.totalPrice, bellaTro.cityId))
        }
    }
}
