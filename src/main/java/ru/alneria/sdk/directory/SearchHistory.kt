package ru.alneria.sdk.directory

import ru.alneria.sdk.Channel
import ru.alneria.sdk.Context
import ru.alneria.sdk.Future
import ru.alneria.sdk.NativeObject

/**
 * История поиска.
 */
class SearchHistory internal constructor(
    nativePtr: Long
) : NativeObject(nativePtr) {

    /**
     * Конструктор.
     *
     * @param context контекст.
     */
    constructor(
        context: Context
    ) : this(
        _constructor(
            context = context,
        )
    )

    /**
     * Метод для получения элементов истории.
     *
     * @param page параметры пагинации.
     *
     * @return результат с объектами [SearchHistoryItem].
     */
    external fun items(
        page: SearchHistoryPage
    ): Future<SearchHistoryResult>

    /**
     * Метод для добавления элемента в историю.
     *
     * @param item добавляемый элемент.
     */
    external fun addItem(
        item: SearchHistoryItem
    )

    /**
     * Метод для добавления элементов в историю.
     *
     * @param items добавляемые элементы.
     */
    external fun addItems(
        items: List<SearchHistoryItem>
    )

    /**
     * Метод для удаления элемента из истории.
     *
     * @param item удаляемый элемент.
     */
    external fun removeItem(
        item: SearchHistoryItem
    )

    /**
     * Метод для удаления элементов из истории.
     *
     * @param items удаляемые элементы.
     */
    external fun removeItems(
        items: List<SearchHistoryItem>
    )

    /**
     * Метод для удаления всех элементов истории.
     */
    external fun clear()

    /**
     * Вместимость истории.
     */
    private external fun _capacity(): Long

    /**
     * Вместимость истории.
     */
    val capacity: Long
        get() = _capacity()

    /**
     * Each read of onHistoryChanged calls into native code for the channel.
     */
    private external fun _onHistoryChanged(): Channel<ChangeType>

    /**
     * Обработчик изменения истории.
     */
    val onHistoryChanged: Channel<ChangeType>
        get() = _onHistoryChanged()

    /**
     * Native factory returns the pointer handed to NativeObject.
     */
    companion object {
        @JvmStatic
        private external fun _constructor(
            context: Context
        ): Long
    }
}
