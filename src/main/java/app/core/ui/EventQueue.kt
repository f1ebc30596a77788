package app.core.ui

import androidx.lifecycle.MutableLiveData
import java.util.LinkedList
import java.util.Queue

/**
 * Адаптированный специально под [BaseMvvmFragment] [MutableLiveData], служащий для
 * передачи событий с последующей их доставкой слушателю
 */
class EventQueue : MutableLiveData<Queue<ViewEvent>>() {
    fun enqueue(event: ViewEvent) {
        // Reuses the pending queue so events posted before delivery are kept in order.
        val queue = value ?: LinkedList<ViewEvent>()
        queue.add(event)
        // Reassigning notifies observers; like any setValue, this must run on the main thread.
        value = queue
    }

    /** The view models' name for [enqueue]. */
    fun post(event: ViewEvent) = enqueue(event)
}
