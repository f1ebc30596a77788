package app.provider

import p00.b_2

/**
 * Implementations let callers wait for a readiness signal sent through signal().
 */
interface SignalSource {
    fun signal()

    fun awaitReady(): b_2
}
