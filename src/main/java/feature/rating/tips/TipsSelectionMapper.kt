package feature.rating.tips

import app.rating.di2.TipsState
import com.zennomex.feature.rating.domain.entity.OrderFinishEntity

/**
 * Builds the tips sheet's first state from the order's relevant tips.
 */
interface TipsSelectionMapper {
    fun createTipsSelection(relevantTips: List<OrderFinishEntity.RelevantTip>): TipsState
}
