package factories.di

import app.core.mvp.BasePresenter
import app.core.price.PriceFormatter
import app.pricedetail.BellaTroScreen
import com.zennomex.domain.entity.bellatro.BellaTroEntity

class BellaTroPresenter(private val priceFormat: PriceFormatter) :
    BasePresenter<BellaTroScreen>(), BellaTroView {

    /**
     * Must be set through showDetail before start; otherwise the lateinit read throws.
     */
    private lateinit var bellaTro: BellaTroEntity

    override fun showDetail(bellaTroEntity: BellaTroEntity) {
        bellaTro = bellaTroEntity
    }

    override fun close() {
        presenterView?.close()
    }

    /**
     * Shows nothing when no screen is attached.
     */
    override fun start() {
        presenterView?.apply {
            showItems(bellaTro.details)
            showTotalPrice(priceFormat.formatPriceForCity(bellaTro.totalPrice, bellaTro.cityId))
        }
    }
}
