/*
 * Relays readiness signals to awaiting Completables and remembers a signal that was sent before
 * anyone awaited it.
 */
package app.provider

import io.reactivex.subjects.PublishSubject


class SignalRelay : SignalSource {
    private val subject = PublishSubject.create<Unit>()
    private var signaled = false

    /**
     * The flag is read when this is called, not on subscription, and completing clears it again.
     */
    override fun awaitReady(): io.reactivex.Completable = when {
        signaled -> io.reactivex.Completable.complete()
        else -> subject.firstOrError().ignoreElement()
    }.doOnComplete { signaled = false }

    override fun signal() {
        signaled = true
        subject.onNext(Unit)
    }
}
