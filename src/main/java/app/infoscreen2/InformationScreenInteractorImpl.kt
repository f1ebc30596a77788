/*
 * Turns close requests into UUID events on a shared flow and builds screen data for an information
 * type through InformationItemsFactory and the resource provider.
 */
package app.infoscreen2

import app.core.resources.ResourceProvider
import app.information.ui.InformationItemsFactory
import app.infoscreen.InformationScreenData
import com.zennomex.feature.informationscreen.data.InformationType
import java.util.UUID
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class InformationScreenInteractorImpl(private val resourceUtils: ResourceProvider) : InformationScreenInteractor {

    /**
     * SupervisorJob keeps one failed emit from cancelling the whole scope, ErrorHandler swallows
     * the exception, and every emit runs on the main dispatcher.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main + ErrorHandler())
    /**
     * With no replay and no buffer, emit waits until every current collector has taken the id, and
     * an id sent while nothing collects is lost.
     */
    private val closeHandlingEvents = MutableSharedFlow<UUID>()

    override fun handleClosing(closeHandlingId: UUID) {
        // Launching keeps this method non-suspending even though emit may suspend until collectors
        // receive the id.
        scope.launch { closeHandlingEvents.emit(closeHandlingId) }
    }

    override fun createInformation(type: InformationType): InformationScreenData =
        InformationItemsFactory.itemsFor(type, resourceUtils)

    override fun closeHandlingFlow(): Flow<UUID> = closeHandlingEvents

    class ErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Exceptions from launched coroutines are ignored
        }
    }
}
