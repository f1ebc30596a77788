/*
 * Hands tip values from callers to collectors of tips through a shared flow, emitting on the main
 * scope so callers need not suspend.
 */
package app.rating.finish2

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class OrderFinishSubmitController {
    private val scope = MainScope()
    /**
     * With no replay or buffer, a tip emitted while nobody collects is lost.
     */
    private val tipFlow = MutableSharedFlow<Int?>()


    fun acceptTip(value: Int?) {
        scope.launch { tipFlow.emit(value) }
    }

    val tips: Flow<Int?>
      get() = tipFlow
}
