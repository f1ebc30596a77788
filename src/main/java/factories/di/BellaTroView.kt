/*
 * Call showDetail before start, because start renders whatever detail was stored last.
 */
package factories.di

import app.core.mvp.Presenter
import app.pricedetail.PriceDetailScreen
import com.zennomex.domain.entity.bellatro.PriceDetailEntity

/**
 * Presenter contract bound to PriceDetailScreen.
 */
interface PriceDetailView : Presenter<PriceDetailScreen> {

    fun start()
    fun showDetail(priceDetailEntity: PriceDetailEntity)
    fun close()
}
