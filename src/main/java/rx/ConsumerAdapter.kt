/*
 * Base Rx consumer whose accept runs onValue and sends any throwable to both Logger and ErrorLog
 * instead of rethrowing it, so a failing handler does not propagate.
 */
package rx

import errorlog.ErrorLog
import io.reactivex.functions.Consumer
import logging.Logger

abstract class ConsumerAdapter<T : Any> : Consumer<T> {

    abstract fun onValue(value: T)

    final override fun accept(value: T) {
        try {
            onValue(value)
        } catch (throwable: Throwable) {
            Logger.log(throwable)
            ErrorLog.logError("${this::class.java.name} catches exception", throwable)
        }
    }
}
