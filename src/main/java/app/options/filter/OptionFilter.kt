package app.options.filter

import app.options.CityOptions
import app.options.OptionsResponse
import tgf.core.options.domain.entity.OptionEntity

public object OptionFilter {

    /**
     * Фильтрует переданный список опций. Оставляет ТОЛЬКО те, которые:
     *  - включены для переданного города
     *  - включены и не скрыты
     *
     * Если [includeOptionIds] != null, то добавляем опции с соответствующими id в результирующий список.
     * Таким образом, параметр [includeOptionIds] позволяет оставить опции, включенные для других городов
     *
     * Полученный список сортируется по полю [OptionEntity.orderBy]
     *
     * @param cityId идентификатор города, для которого нужны опции
     * @param options исходный список опций
     * @param includeOptionIds набор идентификаторов опций, которые нужно включить в результат
     */
    private fun filterOptions(
        cityId: Int,
        options: List<OptionEntity>,
        includeOptionIds: Set<Int>?
    ): List<OptionEntity> {

        // The result goes into a mutable list because included ids are appended to it below.
        val targetOptions = options.filterTo(mutableListOf()) {
            it.isDisabled.not() && it.isHidden.not() && it.cityId == cityId
        }

        if (includeOptionIds != null) {

            includeOptionIds.forEach { optionId ->

                if (targetOptions.any { it.id == optionId }) {
                    return@forEach
                }

                // Included options ignore city, disabled and hidden flags; unknown ids are
                // skipped. With countable options, firstOrNull takes the first option in the
                // merged list for a duplicate id.
                val includedOption = options.firstOrNull { it.id == optionId }

                if (includedOption == null) {
                    return@forEach
                } else {
                    targetOptions.add(includedOption)
                }
            }
        }

        // Included options are appended before sorting, so they take their orderBy place rather
        // than going last.
        return targetOptions.sortedWith(OptionOrderComparator())
    }

    /**
     * Фильтрует опции на основе объекта [OptionsResponse]
     *
     * @param cityId идентификатор города, для которого нужны опции
     * @param withCountable указывает искать вместе с countable-опциями
     * @param includeOptionIds набор идентификаторов опций, которые нужно включить в результат
     */
    fun filterResponseOptions(
        cityId: Int,
        response: OptionsResponse,
        withCountable: Boolean,
        includeOptionIds: Set<Int>?
    ): List<OptionEntity> {

        val allOptions = if (withCountable) {
            // Countable options come first, so for a duplicate id the countable entry is the one
            // found by an included id.
            response.countableOptions + response.options
        } else {
            response.options
        }

        return filterOptions(cityId, allOptions, includeOptionIds)
    }

    /**
     * Фильтрует опции на основе объекта [CityOptions]
     *
     * @param cityId идентификатор города, для которого нужны опции
     * @param withCountable указывает искать вместе с countable-опциями
     * @param includeOptionIds набор идентификаторов опций, которые нужно включить в результат
     */
    fun filterWrapperOptions(
        cityId: Int,
        wrapper: CityOptions,
        withCountable: Boolean,
        includeOptionIds: Set<Int>?
    ): List<OptionEntity> {

        val allOptions = if (withCountable) {
            wrapper.allOptions
        } else {
            wrapper.options
        }

        return filterOptions(cityId, allOptions, includeOptionIds)
    }

    private class OptionOrderComparator : Comparator<OptionEntity> {

        override fun compare(left: OptionEntity, right: OptionEntity): Int {
            // compareValues accepts null orderBy and puts null first; the sort is stable, so equal
            // values keep list order.
            return compareValues(left.orderBy, right.orderBy)
        }
    }
}
