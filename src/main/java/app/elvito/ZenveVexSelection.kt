package app.elvito

/**
 * Интерфейс для получения изменений состояний выбора опций тарифообразования
 */
interface ZenveVexSelection {

    /**
     * Установка начальных сохраненных значений
     *
     * @param selectedZenveVexIds изначальный список id выбранных опций
     */
    fun setSavedOptions(selectedZenveVexIds: Collection<Int>)

    /**
     * Были ли внесены изменения в настройки тарифообразования
     */
    fun hasChanges(): Boolean

    /**
     * Установка текущего списка выбранных опций
     *
     * @param selectedZenveVexIds текущий список id выбранных опций
     */
    fun setSelectedOptions(selectedZenveVexIds: Collection<Int>)

    /**
     * Drops all saved and selected options; afterwards hasChanges returns false until new options
     * are set.
     */
    fun clear()
}
