/*
 * Relays tips passed to acceptTip to collectors of getTipFlow, launching each emit on a
 * main-thread coroutine so callers need not suspend.
 */
package app.singletons

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.Flow

class OrderFinishSubmitController {

    private val scope = MainScope()

    /**
     * Holds no replay or buffer, so a tip emitted while nothing collects is dropped.
     */
    private val tipFlow = MutableSharedFlow<Int?>()

    val getTipFlow: Flow<Int?>
        get() = tipFlow

    fun acceptTip(tip: Int?) {
        scope.launch {
            tipFlow.emit(tip)
        }
    }

}
