/*
 * Walks a list of iterators in order as one. hasNext skips exhausted ones but stops at the last
 * index, and next calls it first.
 */
package app.util.collections

class ConcatenatingIterator<E>(private val iterators: List<Iterator<E>>) : Iterator<E> {

    private var currentIndex = 0

    override fun hasNext(): Boolean {
        while (currentIndex < iterators.size - 1 && !iterators[currentIndex].hasNext()) {
            currentIndex++
        }
        return iterators.isNotEmpty() && iterators[currentIndex].hasNext()
    }

    override fun next(): E {
        hasNext()
        return iterators[currentIndex].next()
    }
}
