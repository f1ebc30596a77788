package app.options.validation

import extensions.containsAnyOf
import app.options.interactor.OptionsInteractor
import rules.OptionRules
import tariffs2.TariffsInteractor
import java.util.HashSet

/**
 * Checks if options are available in a city for a specific tariff.
 * 
 * Handles:
 * - Tariff restrictions
 * - City availability
 * - Option compatibility
 * - Conflict detection
 */
class OptionAvailabilityChecker(
    private val optionsInteractor: OptionsInteractor,
    private val tariffsInteractor: TariffsInteractor
) {

    /**
     * Get set of conflicting option IDs.
     * 
     * Checks both TGF option conflicts and special rules for options 1, 2 and 11.
     * 
     * @param optionId Option to verify
     * @param cityId City ID
     * @param otherOptionsIds Currently selected option IDs
     * @return Set of conflicting option IDs (empty if none)
     */
    fun findConflictingOptions(
        optionId: Int,
        cityId: Int,
        otherOptionsIds: Set<Int>
    ): Set<Int> {
        val conflicts = HashSet<Int>()
        
        conflicts.addAll(OptionRules.getOptionsForOption(optionId))
        val option = optionsInteractor.findOption(optionId, cityId)
        conflicts.addAll(option?.conflictedOptionsIds ?: emptySet())
        
        // Special rules for options 1, 2 and 11
        val activeOptionIds = HashSet<Int>()
        if (optionId == 1 || 
            optionId == 2 || 
            optionId == 11) {
            // Collect other options of this group that are selected
            otherOptionsIds.forEach { selectedId ->
                if (selectedId == 1 || 
                    selectedId == 2 || 
                    selectedId == 11) {
                    activeOptionIds.add(selectedId)
                }
            }
            
            // More than two of them, or two without the checked option, all conflict
            if (activeOptionIds.size > 2 || 
                (activeOptionIds.size == 2 && !activeOptionIds.contains(optionId))) {
                conflicts.addAll(activeOptionIds)
            }
        }
        
        return if (conflicts.isNotEmpty()) {
            otherOptionsIds.filter { conflicts.contains(it) }.toSet()
        } else {
            emptySet()
        }
    }
    
    /**
     * Clamp option count to valid range.
     * 
     * Enforces:
     * - Minimum/maximum from options config
     * - Tariff seats limit (movers consume seats)
     * 
     * @param optionId Option ID
     * @param cityId City ID
     * @param tariffId Tariff ID
     * @param count Requested count
     * @param moversCount Number of movers (consume seats)
     * @return Clamped count
     */
    fun clampOptionCount(
        optionId: Int,
        cityId: Int,
        tariffId: Int,
        count: Int,
        moversCount: Int
    ): Int {
        val option = optionsInteractor.findCountableOption(optionId, cityId) ?: return 0
        
        if (count < 0) return 0
        
        // Option 1002 is limited by the tariff's seats left after movers
        if (optionId == 1002) {
            val tariff = tariffsInteractor.getTariff(tariffId) ?: return count
            val available = maxOf(0, tariff.seatsCount - moversCount)
            return if (count > available) available else count
        }
        
        // Apply min/max bounds
        if (count < option.minCount) return option.minCount
        if (count > option.maxCount) return option.maxCount
        
        return count
    }

    /**
     * Check if option is available (TGF option).
     * 
     * @param optionId Option ID
     * @param cityId City ID
     * @return true if option exists
     */
    fun isOptionAvailable(optionId: Int, cityId: Int): Boolean {
        return optionsInteractor.findOption(optionId, cityId) != null
    }
    
    /**
     * Check if tariff is not in the option's disabled types list.
     * 
     * @param optionId Option ID
     * @param cityId City ID
     * @param tariffId Tariff ID
     * @return true if tariff is not in disabled types list
     */
    fun isNotAllowedForTariff(optionId: Int, cityId: Int, tariffId: Int): Boolean {
        val option = optionsInteractor.findOption(optionId, cityId) 
            ?: return false
        
        return !option.disabledTypesAutoIds.contains(tariffId)
    }
    
    /**
     * Check if option's disabled types are missing from tariff IDs set.
     * 
     * @param optionId Option ID
     * @param cityId City ID
     * @param tariffIds Set of tariff IDs
     * @return true if disabled types don't intersect with tariff IDs
     */
    fun isTariffSetMismatch(optionId: Int, cityId: Int, tariffIds: Set<Int>): Boolean {
        val option = optionsInteractor.findOption(optionId, cityId) 
            ?: return false
        
        return !option.disabledTypesAutoIds.containsAnyOf(tariffIds)
    }
    
    /**
     * Check if option has no conflicts with currently selected options.
     * 
     * @param optionId Option ID
     * @param cityId City ID
     * @param otherOptionsIds Currently selected options
     * @return true if has no conflicts
     */
    fun isCompatibleWithOptions(
        optionId: Int,
        cityId: Int,
        otherOptionsIds: Set<Int>
    ): Boolean {
        if (otherOptionsIds.isEmpty()) {
            return true
        }
        
        val conflicts = findConflictingOptions(optionId, cityId, otherOptionsIds)
        return conflicts.isEmpty()
    }

    /**
     * Check if option is available for city.
     * 
     * Simple availability check for TGF options.
     * 
     * @param cityId City ID
     * @param optionId Option ID
     * @return true if available in city
     */
    fun isAvailableInCity(cityId: Int, optionId: Int): Boolean {
        return optionsInteractor.hasOption(cityId, optionId)
    }
}
