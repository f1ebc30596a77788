package relay

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Passes each published value to the observers subscribed at that moment; keeps no value.
 */
class EventRelay<T : Any> private constructor(private val subject: PublishSubject<T>) {

    fun publish(value: T) {
        subject.onNext(value)
    }

    fun observe(): Observable<T> = subject.hide()

    companion object {
        @JvmStatic
        fun <T : Any> create(): EventRelay<T> = EventRelay(PublishSubject.create())
    }
}
