/*
 * Backs the gate with a PublishSubject plus an opened flag, because the subject only reaches
 * current subscribers.
 */
package app.gate

import io.reactivex.subjects.PublishSubject


class SignalGateImpl(
) : SignalGate {

    private val subject = PublishSubject.create<Unit>()
    private var opened = false

    private fun markClosed() {
        opened = false
    }

    override fun awaitCompletion(): io.reactivex.Completable {
        // The branch is chosen when this is called, not on subscribe; completion clears the flag,
        // so a later call waits for the next open().
        return (if (opened) io.reactivex.Completable.complete()
        else subject.firstOrError().ignoreElement())
            .doOnComplete { markClosed() }
    }

    override fun open() {
        opened = true
        subject.onNext(Unit)
    }
}
