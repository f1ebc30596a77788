package app.provider

import o10.b_2

class SignalRelay : SignalSource {
    private val subject = b_2.Q<Unit>()
    /**
     * Set by signal(), so a wait that starts after the signal takes the d() branch instead of
     * waiting on the subject.
     */
    private var signaled = false

    override fun awaitReady(): p00.b_2 = when {
        signaled -> p00.b_2.d()
        else -> subject.s().l()
    }.g { signaled = false }

    override fun signal() {
        signaled = true
        subject.b(Unit)
    }
}
