/*
 * Contract for sending a readiness signal and awaiting it as a Completable.
 */
package app.provider

import io.reactivex.Completable

interface SignalSource {
    fun signal()

    fun awaitReady(): Completable
}
