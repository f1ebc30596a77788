package ru.alneria.sdk.directory

import ru.alneria.sdk.NativeObject

/**
 * Результат запроса элемента(-ов) из истории поиска
 */
class SearchHistoryResult internal constructor(
    nativePtr: Long
) : NativeObject(nativePtr) {
    /**
     * Each read of items calls native code and builds the list anew.
     */
    private external fun _items(): List<SearchHistoryItem>

    /**
     * Список полученных элементов истории поиска
     */
    val items: List<SearchHistoryItem>
        get() = _items()

    /**
     * Empty companion lets extensions attach static-style members.
     */
    companion object
}
