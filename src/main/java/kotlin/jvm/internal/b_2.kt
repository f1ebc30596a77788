/*
 * Iterates over an array in order; running past the end steps the index back and throws
 * NoSuchElementException, so later calls fail the same way.
 */
package kotlin.jvm.internal

import e20.a_2
import java.util.NoSuchElementException

private class b_2<T>(private val array: Array<T>) : Iterator<T>, a_2 {
    private var b = 0

    override fun hasNext() = b < array.size

    override fun next(): T {
        try {
            return array[b++]
        }
        catch (e: ArrayIndexOutOfBoundsException) {
            b--
            throw NoSuchElementException(e.message)
        }
    }
}
