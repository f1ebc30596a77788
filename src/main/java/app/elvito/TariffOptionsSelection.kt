package app.elvito

/**
 * Интерфейс для получения изменений состояний выбора опций тарифообразования
 */
interface TariffOptionsSelection {

    /**
     * Установка начальных сохраненных значений
     *
     * @param selectedTariffOptionsIds изначальный список id выбранных опций
     */
    fun setSavedOptions(selectedTariffOptionsIds: Collection<Int>)

    /**
     * Были ли внесены изменения в настройки тарифообразования
     */
    fun hasChanges(): Boolean

    /**
     * Установка текущего списка выбранных опций
     *
     * @param selectedTariffOptionsIds текущий список id выбранных опций
     */
    fun setSelectedOptions(selectedTariffOptionsIds: Collection<Int>)

    /**
     * Drops all saved and selected options; afterwards hasChanges returns false until new options
     * are set.
     */
    fun clear()
}
