/*
 * Reports the process lifecycle to native code as an active or inactive flag for the native object
 * at nativeId. Construction adds this instance as a process lifecycle observer, each event then
 * reaches sendApplicationStateChanged, and shutdown removes the observer.
 */
package ru.alneria.sdk.platform

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import ru.alneria.sdk.NativeProxy

internal class ApplicationStateManager(
        private val nativeId: Long
) : NativeProxy(nativeId), LifecycleEventObserver
{

    private external fun sendApplicationStateChanged(nativeId: Long, active: Boolean)

    init {
        // Lifecycle observers have to be added on the main thread, so a call from any other thread
        // posts the registration instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        } else {
            Handler(Looper.getMainLooper()).post {
                ProcessLifecycleOwner.get().lifecycle.addObserver(this)
            }
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // ON_CREATE, ON_START and ON_RESUME give true; ON_PAUSE, ON_STOP and ON_DESTROY give
        // false, so a paused process is already reported inactive.
        val active = when (event) {
            Lifecycle.Event.ON_CREATE,
            Lifecycle.Event.ON_START,
            Lifecycle.Event.ON_RESUME -> true
            else -> false
        }

        sendApplicationStateChanged(nativeId, active)
    }

    fun shutdown() {
        // The removal is always posted, so it runs after any registration the constructor left
        // queued on the main looper.
        Handler(Looper.getMainLooper()).post {
            ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
        }
    }
}
