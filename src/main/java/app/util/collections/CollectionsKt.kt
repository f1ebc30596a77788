package app.util.collections

/**
 * Removes all elements from target collection, then adds all specified elements to the target collection.
 */
public inline fun <T> MutableCollection<T>.replaceAll(list: Collection<T>) {
    // If list is this same collection, clear empties it first and nothing is added.
    this.clear()
    this.addAll(list)
}

public inline fun <T> MutableList<T>.swap(index1: Int, index2: Int) {
    val tmp = this[index1] // 'this' corresponds to the list
    // Both indices are read before any write, so an invalid index throws with the list unchanged.
    this[index1] = this[index2]
    this[index2] = tmp
}
