/*
 * Contract for a signal: open() releases whoever waits on awaitCompletion().
 */
package app.gate

import io.reactivex.Completable

interface SignalGate {
    fun open()
    fun awaitCompletion(): Completable
}
