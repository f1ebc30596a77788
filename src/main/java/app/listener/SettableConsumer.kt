package app.listener

import java.util.function.Consumer

/**
 * Реализует [Consumer], который перенаправляет [accept] слушателю,
 * который можно установить позже.
 */
open class SettableConsumer<T> : Consumer<T> {

    private var listener: Consumer<T>? = null

    fun setListener(listener: Consumer<T>?) {
        this.listener = listener
    }

    /**
     * Calling accept before a listener is set, or after it is cleared with null, throws
     * NullPointerException.
     */
    override fun accept(t: T) = (listener ?: throw NullPointerException("Listener is not set.")).accept(t)
}
