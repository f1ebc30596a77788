/*
 * Keeps the tips amount in a StateFlow that starts at 0, where 0 means no tip, and derives a
 * selected-or-not flow from it.
 */
package app.tips2

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

class TrackingOrderTipsSelectionHolderImpl: TipsSelectionHolder {

    private val tipsAmountState = MutableStateFlow(0)

    override val tipsAmount get() = tipsAmountState.value

    /**
     * Each distinct amount emits, so going from 100 to 200 yields true twice, while setting the
     * same amount again emits nothing.
     */
    override val tipsAmountSelectionFlow: Flow<Boolean> get() = tipsAmountState.map { it != 0 }

    override suspend fun resetTips() = setTipsAmount(0)

    override suspend fun setTipsAmount(tipsAmount:Int) = tipsAmountState.emit(tipsAmount)
}
