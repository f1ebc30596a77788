/*
 * Connects a view to a BaseViewModel. bindObservers subscribes rendering to the state LiveData and
 * event handling to the single-event queue, then hands the lifecycle owner to the view model.
 * Queued events are drained one at a time and screen actions go to handleEvent. handleEvent opens
 * URLs itself and, in debug mode, throws for anything unhandled.
 */
package app.ui.mvvm

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.core.ui.ViewEvent
import app.core3.FeatureFlags
import com.zennomex.core.customtabs.WebViewOpener
import com.zennomex.core.ui.mvvm.BaseViewModel
import com.zennomex.core.ui.mvvm.UnhandledSingleLiveEventException
import java.util.Queue

interface MvvmView<T : Any> {

    val viewModel: BaseViewModel<T>

    val lifecycleOwner: LifecycleOwner

    val activityOrNull: Activity?

    fun render(viewState: T)

    /**
     * Outside debug mode, unhandled events are silently ignored, and a URL event is dropped when
     * no activity is attached.
     */
    fun handleEvent(event: ScreenAction) {
        when (event) {
            is OpenUrlEvent -> {
                val activity = activityOrNull
                if (activity != null) {
                    WebViewOpener.open(activity, url = event.url, title = event.title)
                }
            }
            else -> if (FeatureFlags.isDebugMode) {
                throw UnhandledSingleLiveEventException(event)
            }
        }
    }

    fun bindObservers() {
        observeState()
        observeEventQueue()
        viewModel.observeLifecycle(lifecycleOwner)
    }

    private fun observeState() {
        viewModel.state.observe(lifecycleOwner, Observer(::renderState))
    }

    private fun observeEventQueue() {
        viewModel.singleEvents.observe(lifecycleOwner, Observer(::dispatchQueuedEvents))
    }

    /**
     * Removing events while draining empties the shared queue, so a redelivered queue does not
     * replay events already handled.
     */
    private fun dispatchQueuedEvents(queue: Queue<ViewEvent>) {
        while (!queue.isEmpty()) {
            when (val event = queue.remove()) {
                is ScreenAction -> handleEvent(event)
                else -> if (FeatureFlags.isDebugMode) {
                    throw UnhandledSingleLiveEventException(event)
                }
            }
        }
    }

    private fun renderState(viewState: T) {
        render(viewState)
    }
}
