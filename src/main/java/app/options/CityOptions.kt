/*
 * Groups one city's plain and countable options. allOptions builds a new list on each access, with
 * countable entries first. Factory copies both lists from an OptionsResponseState.
 */
package app.options

import tgf.core.options.domain.entity.CountableOptionEntity
import tgf.core.options.domain.entity.OptionEntity

class CityOptions(
    private val cityId: Int,
    val options: List<OptionEntity>,
    val countableOptions: List<CountableOptionEntity>
) {
    val allOptions: List<OptionEntity> get() = countableOptions + options

    companion object Factory {
        fun create(cityId: Int, response: OptionsResponseState): CityOptions {
            return CityOptions(cityId, response.options, response.countableOptions)
        }
    }
}
