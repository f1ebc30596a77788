package app.util

object CollectionExt {

    /**
     * Makes [list] hold exactly [items]: the old contents are dropped first.
     */
    fun <T> addAll(list: MutableList<T>, items: Collection<T>) {
        list.clear()
        list.addAll(items)
    }
}
