/*
 * Holds the latest nullable value and replays it to observers, wrapping each value in Optional so
 * null can be emitted too.
 */
package app.optional

import reactive.Observable
import relay.ValueRelay

internal class StateHolder<T> private constructor() {
    companion object {
        fun <T> create(): StateHolder<T> = StateHolder<T>().apply { setValue(null) }
    }
    private val state = ValueRelay.create<Optional<T>>()
    val value: T? get() = state.latestValue()?.value
    val flow: Observable<Optional<T>> get() = state.observe()

    fun setValue(value: T?) {
        state.emit(Optional(value))
    }
}
