package app.gate

import g10.b_2

class SignalGateImpl(
) : SignalGate {

    private val subject = b_2.S<Unit>()
    private var opened = false

    private fun markClosed() {
        opened = false
    }

    /**
     * If already opened, completes at once; otherwise waits for the next open(). Either way the
     * gate resets to closed afterwards.
     */
    override fun awaitCompletion(): h00.b_2 {
        return (if (opened) h00.b_2.d()
        else subject.s().l())
            .g { markClosed() }
    }

    override fun open() {
        opened = true
        subject.b(Unit)
    }
}
