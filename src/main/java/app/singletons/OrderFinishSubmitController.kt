package app.singletons

import d50.MainScope
import d50.launch
import g50.MutableSharedFlow
import g50.f_2

class OrderFinishSubmitController {

    private val scope = MainScope()

    private val tipFlow = MutableSharedFlow<Int?>()

    val getTipFlow: f_2<Int?>
        get() = tipFlow

    fun acceptTip(tip: Int?) {
        // Emits on a coroutine so callers need not suspend; a null tip is passed through as is.
        scope.launch {
            tipFlow.emit(tip)
        }
    }

}
