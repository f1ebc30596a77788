package factories.di

import app.core.mvp.Presenter
import app.pricedetail.BellaTroScreen
import com.zennomex.domain.entity.bellatro.BellaTroEntity

/**
 * Presenter contract bound to BellaTroScreen.
 */
interface BellaTroView : Presenter<BellaTroScreen> {

    fun start()
    fun showDetail(bellaTroEntity: BellaTroEntity)
    fun close()
}
