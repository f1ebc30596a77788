/*
 * Keeps the tip amount in a StateFlow that starts at 0, with reset setting it back to 0. The
 * selection flow wraps that state and maps each amount to whether it is non-zero.
 */
package tips

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

class TrackingOrderTipsSelectionHolderImpl : TipsSelectionHolder {

    private val tipsAmountState = MutableStateFlow(0)

    override suspend fun resetTipsAmount() {
        setTipsAmount(0)
    }

    override suspend fun setTipsAmount(tipsAmount: Int) {
        tipsAmountState.emit(tipsAmount)
    }

    override fun getTipsAmount(): Int = tipsAmountState.value

    override fun getTipsAmountSelectionFlow(): Flow<Boolean> = TipsAmountSelectionFlow(tipsAmountState)

    class TipsAmountSelectionFlow(
        private val source: Flow<Int>
    ) : Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            val transformCollector = TipsAmountSelectionCollector(collector)
            source.collect(transformCollector)
        }
    }

    class TipsAmountSelectionCollector(
        private val collector: FlowCollector<Boolean>
    ) : FlowCollector<Int> {
        /**
         * StateFlow drops repeated equal amounts but not equal booleans. So amounts 100 then 200
         * send true twice, and only a 0 sends false.
         */
        override suspend fun emit(value: Int) {
            collector.emit(value != 0)
        }
    }
}
