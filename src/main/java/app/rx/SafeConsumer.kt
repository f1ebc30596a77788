package app.rx

import io.reactivex.functions.Consumer
import logging.Logger2
import app.errorlogging.GlobalErrorLogger

/** Consumer that logs anything thrown by [handleValue] instead of rethrowing it. */
abstract class SafeConsumer<T : Any> : Consumer<T> {
    override fun accept(value: T) {
        try {
            handleValue(value)
        } catch (e: Throwable) {
            // Every Throwable is caught, including Errors, and the subscription continues.
            Logger2.f(e)
            // The concrete subclass name identifies which handler failed.
            GlobalErrorLogger.logError("${javaClass.name} catches exception", e)
        }
    }

    abstract fun handleValue(value: T)
}
