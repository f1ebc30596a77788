/*
 * Contract for building the initial tips state from relevant tips.
 */
package app.tips.factory

import app.tips.model.TipsViewState
import com.zennomex.feature.rating.domain.entity.OrderFinishEntity

interface TipsViewStateFactory {
    fun create(relevantTips: List<OrderFinishEntity.RelevantTip>): TipsViewState
}
