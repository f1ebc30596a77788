/*
 * Extends the navigation router with result listeners keyed by an integer code. Callers register a
 * listener per code; dispatchResult navigates back one step and then hands the data to every
 * listener for that code. Listeners are kept in sets, so adding the same listener twice means it
 * is notified once.
 */
package app.navigation

import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.Back

open class ResultRouter : Router() {
    /**
     * A code's entry is removed once its set becomes empty.
     */
    private val listeners: HashMap<Int, MutableSet<ResultListener>> = hashMapOf()

    fun addListener(resultCode: Int,
                    listener: ResultListener) {
        val listenerSet = listeners[resultCode]
        if (listenerSet == null) {
            listeners[resultCode] = mutableSetOf(listener)
        } else {
            listenerSet.add(listener)
        }
    }

    fun removeListener(resultCode: Int,
                       listener: ResultListener) {
        val listenerSet = listeners[resultCode]
        listenerSet?.let {
            it.remove(listener)
            if (it.isEmpty()) {
                listeners.remove(resultCode)
            }
        }
    }

    fun clearResults() {
        // Only navigates back; no listener is notified.
        executeCommands(Back())
    }

    fun dispatchResult(resultCode: Int, data: Any): Boolean {
        // Back is executed before any listener is notified.
        executeCommands(Back())
        return notifyListeners(resultCode, data)
    }

    protected fun notifyListeners(resultCode: Int, result: Any): Boolean {
        // Iterates over a copy, so a listener can add or remove listeners during notification
        // without modifying the set being looped over.
        val listenerSet = listeners[resultCode]?.toList()
        listenerSet?.let {
            for (listener in listenerSet) {
                listener.onResult(result)
            }

            // True only when at least one listener received the result.
            return listenerSet.isNotEmpty()
        }

        return false
    }
}
