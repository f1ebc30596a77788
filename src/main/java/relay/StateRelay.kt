package relay

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Holds the latest value and replays it to each new observer; accept never ends the stream.
 */
class StateRelay<T : Any> private constructor(private val subject: BehaviorSubject<T>) {

    val value: T?
        get() = subject.value

    fun accept(value: T) {
        subject.onNext(value)
    }

    fun observe(): Observable<T> = subject.hide()

    fun observable(): Observable<T> = observe()

    companion object {
        @JvmStatic
        fun <T : Any> create(): StateRelay<T> = StateRelay(BehaviorSubject.create())

        @JvmStatic
        fun <T : Any> create(initial: T): StateRelay<T> = StateRelay(BehaviorSubject.createDefault(initial))

        @JvmStatic
        fun <T : Any> createDefault(initial: T): StateRelay<T> = create(initial)
    }
}
