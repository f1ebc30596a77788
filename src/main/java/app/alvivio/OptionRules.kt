/*
 * Answers rule questions about options in a city: which selected options relate to or clash with a
 * given one, how a requested count is bounded, and how an option relates to tariffs. Each method
 * looks up option data through OptionsInteractor by option and city id on every call, and
 * clampCount also reads seat counts from TariffsInteractor. No state is kept besides the two
 * interactors. isCompatible is built on relatedOptionIds, so any change to the relation rules also
 * changes compatibility.
 */
package app.alvivio

import tariffs2.TariffsInteractor
import app.ui.insets.containsAny
import paymentoptions.OptionRelations
import app.options.interactor.OptionsInteractor

class OptionRules(
    private val options: OptionsInteractor,
    private val tariffs: TariffsInteractor,
) {

    /**
     * Gathers candidate ids from the static relations, the option's conflict list and the arrange
     * group, then keeps only those present in otherOptionsIds. An option not found in the city
     * adds just its static relations.
     */
    fun relatedOptionIds(optionId: Int, cityId: Int, otherOptionsIds: Set<Int>): Set<Int> {
        val relatedOptionIds = hashSetOf<Int>()
        relatedOptionIds += OptionRelations.getRelatedOptions(optionId)
        val option = options.findOption(optionId, cityId)
        relatedOptionIds.addAll(option?.conflictdOptionsIds.orEmpty())
        // Within options 1, 2 and 11, the other two count as related once both are selected
        val isArrangeActivated =
            optionId == 1 ||
                optionId == 2 ||
                optionId == 11
        if (isArrangeActivated) {
            val arrangeOptions = otherOptionsIds.filter {
                it == 1 ||
                    it == 2 ||
                    it == 11
            }.toSet()
            // Example: optionId 1 with others {2, 11} gives size 2 without 1, so 2 and 11 are
            // added. Others {1, 2} also gives size 2 but contains optionId, so nothing is added
            // here.
            if (arrangeOptions.size > 2 || arrangeOptions.size == 2 && !arrangeOptions.contains(optionId)) {
                relatedOptionIds.addAll(arrangeOptions)
            }
        }
        // The result is always a subset of otherOptionsIds, and it is empty when no candidates
        // were found.
        return if (relatedOptionIds.isNotEmpty()) {
            otherOptionsIds.filter { it in relatedOptionIds }.toSet()
        } else {
            setOf()
        }
    }

    /**
     * Returns 0 when the option is not countable in the city or the count is negative. Any other
     * count is bounded by the rules below.
     */
    fun clampCount(optionId: Int, cityId: Int, tariffId: Int, count: Int, moversCount: Int): Int {
        val countableOption = options.findCountableOption(optionId, cityId) ?: return 0
        if (count < 0) {
            return 0
        }
        // Option 1002 is limited by the tariff's seats, less the movers
        if (optionId == 1002) {
            // If the tariff is unknown, the count passes through unchanged. Example: 4 seats and 1
            // mover cap at 3, so a count of 5 becomes 3. With 6 movers the cap is 0.
            val seatsCount = tariffs.findTariff(tariffId)?.seatsCount ?: return count
            val max = maxOf(0, seatsCount - moversCount)
            return if (count > max) {
                max
            } else {
                count
            }
        }
        // All other options are held to minCount..maxCount, and the minimum is checked first.
        if (count < countableOption.minCount) {
            return countableOption.minCount
        }
        return if (count > countableOption.maxCount) {
            countableOption.maxCount
        } else {
            count
        }
    }

    fun isAvailable(optionId: Int, cityId: Int): Boolean =
        options.findOption(optionId, cityId) != null

    fun isTariffBlocked(optionId: Int, cityId: Int, tariffId: Int): Boolean {
        val option = options.findOption(optionId, cityId) ?: return false
        return tariffId !in option.disabledTypesAutoIds
    }

    fun isTariffSetBlocked(optionId: Int, cityId: Int, tariffIds: Set<Int>): Boolean {
        val option = options.findOption(optionId, cityId) ?: return false
        return !option.disabledTypesAutoIds.containsAny(tariffIds)
    }

    /**
     * An empty set returns true without any lookup. Otherwise the option is compatible only when
     * none of the other options relates to it.
     */
    fun isCompatible(optionId: Int, cityId: Int, otherOptionsIds: Set<Int>): Boolean {
        return if (otherOptionsIds.isNotEmpty()) {
            relatedOptionIds(optionId, cityId, otherOptionsIds).isEmpty()
        } else {
            true
        }
    }

    /**
     * Takes the city id first, unlike the other methods, and asks hasOption instead of findOption.
     */
    fun isAvailableInCity(cityId: Int, optionId: Int): Boolean =
        options.hasOption(cityId, optionId)
}
