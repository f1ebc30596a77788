package util.optional

import nr.a_2
import p00.o_2

/**
 * Class to store mutable data and provide observable access to its changes.
 */
class ValueStore<T> {

    private val store: a_2<Optional<T?>> = a_2.c.a()

    companion object {
        fun <T> create(): ValueStore<T> {
            val store = ValueStore<T>()
            // Seeds the store with an empty Optional before it is returned.
            store.setValue(null)
            return store
        }
    }

    /**
     * Returns null both for a stored null and when c() yields nothing.
     */
    fun getValue(): T? {
        return store.c()?.value
    }

    fun observe(): o_2<Optional<T?>> {
        return store.b()
    }

    fun setValue(value: T?) {
        store.a(Optional(value))
    }
}
