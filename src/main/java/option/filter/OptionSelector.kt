/*
 * Picks the options to show for a city, either from an options response or from a CityOptions
 * wrapper. Both public entry points choose the source list by withCountable and pass it to
 * filterOptions. That function keeps the visible, enabled options of the city, adds any explicitly
 * requested ids, and sorts the result by orderBy.
 */
package option.filter

import app.options.CityOptions
import app.options.OptionsResponseState
import tgf.core.options.domain.entity.OptionEntity

object OptionSelector {

    private fun filterOptions(cityId: Int, options: List<OptionEntity>, includeOptionIds: Set<Int>?): List<OptionEntity> {
        val selected = mutableListOf<OptionEntity>()

        selected += options
            .filter { !it.isHidden && !it.isDisabled && it.cityId == cityId }

        // Requested ids are added even when hidden, disabled or from another city, but only once
        // and only if present in options. For example, hidden option 7 with includeOptionIds {7}
        // ends up in the result.
        includeOptionIds?.forEach { optionId ->
            if (selected.none { it.id == optionId }) {
                options.find { it.id == optionId }?.let { selected.add(it) }
            }
        }

        // sortedWith is stable, so options with equal orderBy keep their insertion order.
        return selected.sortedWith(OptionOrderComparator())
    }

    fun selectOptions(cityId: Int,
                      response: OptionsResponseState,
                      withCountable: Boolean,
                      includeOptionIds: Set<Int>?): List<OptionEntity> =
            filterOptions(cityId,
                    if (withCountable)
                        response.countableOptions + response.options
                    else
                        response.options,
                    includeOptionIds
            )

    fun selectOptionsFromWrapper(cityId: Int,
                                 wrapper: CityOptions,
                                 withCountable: Boolean,
                                 includeOptionIds: Set<Int>?): List<OptionEntity> =
            filterOptions(cityId,
                    if (withCountable)
                        wrapper.allOptions
                    else
                        wrapper.options,
                    includeOptionIds
            )

    class OptionOrderComparator : Comparator<OptionEntity> {
        override fun compare(o1: OptionEntity, o2: OptionEntity) : Int {
            return compareValues(o1.orderBy, o2.orderBy)
        }
    }
}
