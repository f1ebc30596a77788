/*
 * LiveData of queued screen actions; enqueue appends, then sets the value again so observers fire.
 */
package app.ui.mvvm

import androidx.lifecycle.MutableLiveData
import java.util.LinkedList
import java.util.Queue

class EventQueueLiveData : MutableLiveData<Queue<ScreenAction>>() {

    fun enqueue(event: ScreenAction) {
        val queue: Queue<ScreenAction> = value ?: LinkedList()
        queue.add(event)
        value = queue
    }
}
