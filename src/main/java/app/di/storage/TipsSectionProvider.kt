package app.di.storage

import app.rating.di2.TipsState
import com.zennomex.feature.rating.domain.entity.OrderFinishEntity

/**
 * Builds the tips block for a finished order.
 */
fun interface TipsSectionProvider {
    fun createTipsSection(relevantTips: List<OrderFinishEntity.RelevantTip>): TipsState
}
