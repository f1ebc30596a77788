package bellatro

import app.core.mvp.MessageDisplay
import com.zennomex.domain.entity.bellatro.BellaTroItemEntity

/**
 * Implemented by BellaTroDialog, which attaches itself to the presenter in onViewCreated.
 */
interface BellaTroView : MessageDisplay {
    fun showItems(bellaTroItems: List<BellaTroItemEntity>)
    fun showTotalPrice(price: String)
    fun close()
}
