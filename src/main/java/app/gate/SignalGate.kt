package app.gate

import h00.b_2

/**
 * One side opens the gate; the other waits for it through the returned value.
 */
interface SignalGate {
    fun open()
    fun awaitCompletion(): b_2
}
