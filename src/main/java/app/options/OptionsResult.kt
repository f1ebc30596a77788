package app.options

import tgf.core.options.domain.entity.OptionEntity

/**
 * Контейнер, содержащий доступные опции.
 */
sealed class OptionsResult {

    /**
     * Пустой результат
     */
    class Empty : OptionsResult()

    /**
     * Загруженные данные
     */
    class Loaded(val options: List<OptionEntity>) : OptionsResult()
}
