/*
 * Extends the Cicerone router with result delivery. Screens register ResultListeners per integer
 * result code, and dispatchResult goes back one screen before handing the data to every listener
 * registered for that code.
 */
package app.router

import java.util.HashMap

import com.github.terrakok.cicerone.Back
import com.github.terrakok.cicerone.Router

open class ResultRouter : Router() {
    private val listenersByResultCode = HashMap<Int, MutableSet<ResultListener>>()

    fun addResultListener(resultCode: Int, listener: ResultListener) {
        val listeners = listenersByResultCode[resultCode]
        if (listeners == null) {
            listenersByResultCode[resultCode] = mutableSetOf(listener);
        } else {
            listeners.add(listener);
        }
    }

    fun navigateBack() {
        executeCommands(Back())
    }

    fun dispatchResult(resultCode: Int, data: Any): Boolean {
        executeCommands(Back())
        return deliverResult(resultCode, data)
    }

    /**
     * Drops the code's set once it is empty, so deliverResult then reports false for that code.
     */
    fun removeResultListener(resultCode: Int, listener: ResultListener) {
        listenersByResultCode[resultCode]?.let { listeners ->
            listeners.remove(listener)
            if (listeners.isEmpty()) {
                listenersByResultCode.remove(resultCode)
            }
        }
    }

    protected fun deliverResult(resultCode: Int, result: Any): Boolean {
        listenersByResultCode[resultCode]?.let { listeners ->
            val snapshot = listeners.toList()
            snapshot.forEach { it.onResult(result) }
            return snapshot.isNotEmpty()
        }
        return false
    }
}
