package util.optional

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Class to store mutable data and provide observable access to its changes.
 */
class ValueStore<T> {

    private val store: BehaviorSubject<Optional<T>> = BehaviorSubject.create()

    companion object {
        fun <T> create(): ValueStore<T> {
            val store = ValueStore<T>()
            // Seeds the store with an empty Optional before it is returned.
            store.setValue(null)
            return store
        }
    }

    /**
     * Returns null both for a stored null and when the store holds nothing.
     */
    fun getValue(): T? {
        return store.value?.value
    }

    fun observe(): Observable<Optional<T>> {
        return store.hide()
    }

    fun setValue(value: T?) {
        store.onNext(Optional(value))
    }
}
