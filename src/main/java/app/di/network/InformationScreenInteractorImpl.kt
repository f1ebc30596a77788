/*
 * Sends closing ids to closeHandlingFlow subscribers through a main-thread coroutine and builds
 * information screen data by delegating to DeliveryInfoFactory with the injected resource
 * provider.
 */
package app.di.network

import app.core3.ResourceProvider
import app.deliveryinfo2.DeliveryInfoFactory
import app.information.screen.InformationScreenData
import com.zennomex.feature.informationscreen.data.InformationType
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import java.util.UUID
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class InformationScreenInteractorImpl(
    private val resourceUtils: ResourceProvider
) : InformationScreenInteractor {
    /**
     * The supervisor job keeps one failed emission from cancelling later ones.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main + ExceptionHandler())
    /**
     * With no replay or buffer, an id emitted while nothing collects is dropped, so collectors
     * must subscribe first.
     */
    private val mutableCloseHandlingFlow = MutableSharedFlow<UUID>()
    override val closeHandlingFlow: Flow<UUID> = mutableCloseHandlingFlow

    override fun handleClosing(closeHandlingId: UUID) {
        // Emit suspends until collectors take the id, so it runs in a launched coroutine instead
        // of in the caller.
        scope.launch { mutableCloseHandlingFlow.emit(closeHandlingId) }
    }

    override fun createInformation(type: InformationType): InformationScreenData {
        return DeliveryInfoFactory.create(type, resourceUtils)
    }

    private class ExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {}
    }
}
