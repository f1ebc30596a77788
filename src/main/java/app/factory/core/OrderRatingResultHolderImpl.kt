/*
 * Lets non-suspending callers publish rating results by launching each emit in a MainScope made on
 * first use; the no-replay SharedFlow drops results nobody is collecting.
 */
package app.factory.core

import com.zennomex.feature.rating.presentation.entity.rating.RatingResultEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

internal class OrderRatingResultHolderImpl : OrderRatingResultHolder {

    private val scope by lazy { scope() }

    private val resultFlow = MutableSharedFlow<RatingResultEntity>()

    private fun scope(): CoroutineScope = MainScope()

    override fun getResultFlow(): Flow<RatingResultEntity> = resultFlow

    override fun postRatingResult(result: RatingResultEntity) {
        // Returns at once, and the emit runs later on the main dispatcher.
        scope.launch {
            resultFlow.emit(result)
        }
    }

}
