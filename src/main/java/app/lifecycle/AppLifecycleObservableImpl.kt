/*
 * Tracks whether the app is in the foreground by counting started activities. It switches to
 * foreground as soon as one activity starts, and to background only after the count has stayed at
 * zero for a one-second delay on the main thread. State lives in a StateFlow whose changes reach
 * registered listeners through a collector running in a private supervisor scope on the default
 * dispatcher.
 */
package app.lifecycle

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class AppLifecycleObservableImpl : AppLifecycleObservable {

    companion object {
        private const val DELAY_CHECK_MS = 1000L
        private const val TAG = "AppLifecycleObservable"
    }

    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.Default + object : CoroutineExceptionHandler {
            override val key: CoroutineContext.Key<*>
                get() = CoroutineExceptionHandler

            // Exceptions thrown in this scope, including by a listener during delivery, are
            // discarded instead of reaching the thread's handler.
            override fun handleException(context: CoroutineContext, exception: Throwable) = Unit
        }
    )
    private val handler = Handler(Looper.getMainLooper())
    private val listeners = CopyOnWriteArraySet<AppStateListener>()
    private val stateFlow = MutableStateFlow(AppState.BACKGROUND)
    private val activityCount = AtomicInteger()
    private val delayedCheck = Runnable {
        setStateImp(AppState.BACKGROUND)
    }

    private var pendingAction: (() -> Unit)? = null
    private var stateJob: Job? = null

    init {
        // The first value is dropped so listeners hear only changes, not the initial BACKGROUND;
        // since this is a StateFlow, a quick run of changes may reach listeners conflated.
        stateFlow
            .drop(1)
            .onEach { state ->
                listeners.forEach { listener ->
                    when (state) {
                        AppState.FOREGROUND -> listener.onForeground()
                        AppState.BACKGROUND -> listener.onBackground()
                    }
                }
            }
            .launchIn(scope)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityStarted(activity: Activity) = onAppStarted()
    override fun onActivityResumed(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = onAppStopped()
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit

    private fun setStateImp(state: AppState) {
        if (stateFlow.value != state) {
            // Cancelling the earlier emission job keeps an older emission that is still pending
            // from landing after the newer one.
            stateJob?.cancel()

            stateJob = scope.launch {
                Log.d(TAG, state.name)
                stateFlow.emit(state)
            }
        }
    }

    override fun onAppStarted() {
        // Removing the pending check first means that a stop at 0 ms followed by a start at 400 ms
        // leaves the app in FOREGROUND with no background event.
        handler.removeCallbacks(delayedCheck)

        if (activityCount.incrementAndGet() > 0) {
            setStateImp(AppState.FOREGROUND)
        }
    }

    override fun onAppStopped() {
        // когда не осталось запущенных активити, переход в background откладывается
        if (activityCount.decrementAndGet() == 0) {
            handler.postDelayed(delayedCheck, DELAY_CHECK_MS)
        }

        pendingAction?.invoke()
    }

    override fun addListener(listener: AppStateListener) {
        listeners.add(listener)
    }

    override fun getState(): StateFlow<AppState> = stateFlow

    override fun getActivityCount(): Int = activityCount.get()
}
