/*
 * Fragment base that renders a ViewState by handing each substate to a binder registered for its
 * class, and routes events through a composite view model. Binders emit user events into a shared
 * flow that is collected only between onResume and onPause. Lifecycle start and stop are reported
 * to the view model as BackAction and CloseAction.
 */
package app.core.ui

import androidx.lifecycle.lifecycleScope
import app.navigation2.ActivityNavigation
import app.navigation2.BackAction
import app.navigation2.CloseAction
import com.zennomex.core.ui.mvvm.BaseCompositeViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

abstract class BaseViewModelFragment<B: androidx.viewbinding.ViewBinding> : BaseMvvmFragment<ViewState>() {

    private val eventChannel: MutableSharedFlow<SingleUserEvent> =
        MutableSharedFlow(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    /**
     * NonCancellable is a placeholder job, so cancelling it in onPause before any onResume has no
     * effect.
     */
    private var collectJob: Job = NonCancellable

    abstract fun getViewModel2(): BaseCompositeViewModel
    abstract fun getRenderers(): Map<Class<Any>, SubstateBinder<Any, B>>
    abstract fun getBinding(): B

    override fun render(viewState: ViewState) {
        viewState.substates.forEach { state ->
            val renderer = getRenderers()[state::class.java]
            renderer?.bind(state, getBinding(), eventChannel)
        }
    }

    override fun handleEvent(event: ViewEvent) {
        when(event) {
            is ActivityNavigation -> event.navigationAction.launch(this)
            else -> {
                val isEventHandled = getViewModel2().dispatchEvent(event)
                if (!isEventHandled) {
                    super.handleEvent(event)
                }
            }
        }
    }

    override fun onPause() {
        collectJob.cancel()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The shared flow has no replay, so events emitted while the fragment is paused have no
        // collector and are dropped.
        collectJob = eventChannel.asSharedFlow()
            .onEach(getViewModel2()::handleEvent)
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    override fun onStart() {
        super.onStart()
        getViewModel2().dispatchEvent(BackAction)
    }

    override fun onStop() {
        getViewModel2().dispatchEvent(CloseAction)
        super.onStop()
    }
}
