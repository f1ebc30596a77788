/*
 * Posts rating results into a shared flow without replay. Each post launches an emit on the main
 * scope, which is created lazily on the first post. Results posted while no one is collecting are
 * dropped.
 */
package app.rating.result

import com.zennomex.feature.rating.presentation.entity.rating.RatingResultEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class RatingResultHolderImpl : RatingResultHolder {

    private val scope: CoroutineScope by lazy { createScope() }
    private val results = MutableSharedFlow<RatingResultEntity>()

    override fun resultFlow(): Flow<RatingResultEntity> = results

    override fun postRatingResult(result: RatingResultEntity) {
        scope.launch { results.emit(result) }
    }

    private fun createScope(): CoroutineScope = MainScope()

}
