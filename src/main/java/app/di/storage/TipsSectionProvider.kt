/*
 * Turns an order's relevant tips into a tips UI state, or null; implementable as a lambda.
 */
package app.di.storage

import app.rating.tips2.TipsState
import com.zennomex.feature.rating.domain.entity.OrderFinishEntity

fun interface TipsSectionProvider {
    fun createTipsSection(relevantTips: List<OrderFinishEntity.RelevantTip>): TipsState?
}
