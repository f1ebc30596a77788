package app.lifecycle.flow

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext

internal class SPayEventCollector(
    val sPayRepository: SPayRepository,
    val sPaySdkReducer: SPaySdkReducer
) : BaseUseCase<SPayEventParams, Unit>() {

    override suspend fun execute(params: SPayEventParams, dispatcher: CoroutineDispatcher) {
        // Runs on a supervisor job so a failing child does not cancel the caller
        withContext(dispatcher + SupervisorJob()) {
        }
    }
}
