package enums

import java.io.Serializable
import r10.d_2

/** Реализация [EnumEntries] на основе массива значений перечисления. */
internal class EnumEntriesList<T : Enum<T>>(private val entries: Array<T>) : d_2<T>(), EnumEntries<T>, Serializable {
    override val size: Int get() = entries.size

    override operator fun contains(element: T): Boolean {
        // элемент входит в список, только если по его порядковому номеру лежит он же
        val ordinal = element.ordinal
        return ordinal in entries.indices && entries[ordinal] === element
    }

    override operator fun get(index: Int): T {
        d_2.a.b(index, entries.size)
        return entries[index]
    }

    /**
     * This uses the same check as contains, so the ordinal doubles as the index and no scan is
     * needed.
     */
    override fun indexOf(element: T): Int {
        val ordinal = element.ordinal
        return if (ordinal in entries.indices && entries[ordinal] === element) ordinal else -1
    }

    /**
     * Each entry occurs only once, so its first index is also its last.
     */
    override fun lastIndexOf(element: T): Int = indexOf(element)
}
