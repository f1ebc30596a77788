/*
 * Fragment base that renders a composite state by handing each substate to the renderer keyed by
 * its runtime class. While the fragment is resumed, it forwards user events from the renderers to
 * the composite view model. Navigation commands run directly; other screen actions go to the view
 * model first and fall back to the inherited handling. Start and stop send BackAction and
 * ForwardAction to the view model.
 */
package app.ui.mvvm

import app.core.ui.SingleUserEvent
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.zennomex.core.ui.mvvm.BaseCompositeViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.launchIn
import navigation.BackAction
import navigation.ForwardAction
import navigation.NavigationCommand

abstract class BaseMvvmFragment<B : ViewBinding> : BaseFragment<CompositeViewState>() {

    /**
     * Keeps one pending event and drops the oldest instead of suspending when the collector lags;
     * with no collector, as while paused, events are lost.
     */
    private val userEvents = MutableSharedFlow<SingleUserEvent>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    /**
     * Placeholder so onPause can cancel before any resume; cancelling it does nothing.
     */
    private var job: Job = NonCancellable

    abstract val binding: B

    abstract val renderers: Map<Class<Any>, @JvmSuppressWildcards SubstateRenderer<Any, B>>

    abstract val compositeViewModel: BaseCompositeViewModel

    /**
     * A substate whose exact class has no renderer is skipped; a subclass does not match its
     * parent's key.
     */
    override fun render(viewState: CompositeViewState) {
        viewState.substates.forEach { substate ->
            renderers[substate.javaClass]?.render(substate, binding, userEvents)
        }
    }

    override fun handleEvent(event: ScreenAction) {
        when (event) {
            is NavigationCommand -> {
                event.navigationAction.execute(this)
            }
            else -> when {
                compositeViewModel.dispatchSingleEvent(event) -> Unit
                else -> super.handleEvent(event)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        job = userEvents.asSharedFlow()
            .onEach(compositeViewModel::handleEvent)
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    override fun onPause() {
        job.cancel()
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        compositeViewModel.dispatchSingleEvent(BackAction)
    }

    override fun onStop() {
        compositeViewModel.dispatchSingleEvent(ForwardAction)
        super.onStop()
    }
}
