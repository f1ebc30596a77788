package ui.bellatro

import app.resids.MvpPresenter
import com.zennomex.domain.entity.bellatro.BellaTroEntity
import bellatro.BellaTroView as OrderPriceDetailScreen

/**
 * Presenter contract for the price detail screen.
 */
interface BellaTroView : MvpPresenter<OrderPriceDetailScreen> {

    fun setBellaTro(bellaTroEntity: BellaTroEntity)

    fun close()

    /**
     * Call setBellaTro before start.
     */
    fun start()
}
