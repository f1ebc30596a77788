/*
 * Turns option entities into list items for the order screen and answers whether each option can
 * be chosen. Tariff availability is delegated to the rules object through isOptionAvailable, and
 * compatibility with the already chosen options goes through the same rules object. toOptionItems
 * and toOptionItemsForTariff combine the two checks: availability or selection decides whether an
 * option is listed, and availability plus compatibility decides whether it is enabled.
 * getUnavailableReason builds its message from the same checks, and collectOptionNames resolves
 * ids through the options interactor with a cross-city fallback. No state is kept between calls.
 */
package app.helpers

import app.configuration.CrossCitySettingsInteractor
import app.core.price.PriceFormatter
import app.core.resources.ResourceProvider
import app.order.options.OrderTariffOption as OptionItem
import app.options.interactor.OptionsInteractor
import app.phone2.PhoneFormatter
import app.alvivio.OptionRules
import tariffs2.TariffsInteractor
import com.zennomex.R
import tgf.core.options.domain.entity.OptionEntity
import tgf.core.options.domain.entity.passenger.PassengerData
import tgf.core.order.domain.entity.preparing.BaseOrderTariff
import tgf.core.order.domain.entity.preparing.OrderTariff
import tgf.core.order.domain.entity.preparing.ReferenceOrderTariff

class OrderOptionsMapper(
    private val optionsAvailabilityHelper: OptionRules,
    private var tariffsInteractor: TariffsInteractor,
    private val resourceUtils: ResourceProvider,
    private val optionsInteractor: OptionsInteractor,
    private val priceFormat: PriceFormatter,
    private val crossCitySettingsInteractor: CrossCitySettingsInteractor) {

    /**
     * The description depends on the price type: none for FREE, a formatted price for AMOUNT and a
     * formatted multiplier string for MULTIPLIER. The entity itself is kept on the item as option.
     */
    private fun OptionEntity.toOptionItem(selected: Boolean, enabled: Boolean): OptionItem {
        val titleSpannable = when (price.type) {
            OptionEntity.PriceType.FREE -> null
            OptionEntity.PriceType.AMOUNT -> priceFormat.formatPrice(price.value)
            OptionEntity.PriceType.MULTIPLIER -> resourceUtils.getFormattedString(
                    R.string.options_price_order_cost_multiplier, price.value)
        }
        return OptionItem(id = id, title = name, description = titleSpannable,
                isSelected = selected, isEnabled = enabled, option = this)
    }

    /**
     * A non-blank name wins over the phone. A blank name falls back to the formatted phone. A null
     * passenger, or blank name and phone, gives null.
     */
    fun passengerDisplayName(passenger: PassengerData?): String? {
        if (passenger == null) return null

        return if (!passenger.name.isNullOrBlank()) {
            passenger.name
        } else if (passenger.phone.isNotBlank()) {
            PhoneFormatter.formatPhone(passenger.phone)
        } else {
            null
        }
    }

    fun getConflictingOptionIds(option: OptionEntity, selectedOptionIds: Set<Int>): Set<Int> {
        return optionsAvailabilityHelper.relatedOptionIds(option.id, option.cityId, selectedOptionIds)
    }

    fun getUnavailableReason(option: OptionEntity,
                             tariff: BaseOrderTariff,
                             selectedOptionIds: Set<Int>): String {
        // The tariff check runs first, so a tariff restriction is reported even when the option
        // also conflicts with selected options. An unknown tariff name becomes an empty string
        // inside the message.
        if (!isAvailableForTariff(option, tariff)) {
            val tariffName = tariffsInteractor.getTariffName(tariff.parentId) ?: ""
            return resourceUtils.getFormattedString(
                    R.string.error_tariff_option_unavailable_with_tariff, tariffName
            )
        }
        val conflictingOptionIds = getConflictingOptionIds(option, selectedOptionIds)
        // An empty conflict set means neither check explains the problem, so the generic message
        // is used. One conflicting id is looked up alone, and a missing option gives an empty
        // name. Several conflicting ids are joined with ", ", so options named A and B give "A,
        // B".
        if (conflictingOptionIds.isEmpty()) {
            return resourceUtils.getString(R.string.error_tariff_option_unavailable)
        } else {
            if (conflictingOptionIds.size == 1) {
                val conflictOption = optionsInteractor.findOption(conflictingOptionIds.first(), option.cityId)
                return resourceUtils.getFormattedString(R.string.error_tariff_optionincompatible_with_option,
                        conflictOption?.name ?: "")
            } else {
                val conflictOptions = optionsInteractor.filterOptions(conflictingOptionIds, option.cityId)
                return resourceUtils.getFormattedString(
                        R.string.error_tariff_option_incompatible_with_options,
                        conflictOptions.joinToString(", ") { it.name }
                )
            }
        }
    }

    fun collectOptionNames(optionIds: Set<Int>, cityId: Int): List<String> {
        val names = arrayListOf<String>()

        // This is a mutable copy, so ids found for the city can be struck off. Hidden options are
        // struck off too but add no name, so the cross-city lookup never names them.
        val unprocessedIds = HashSet(optionIds)
        val options = optionsInteractor.filterOptions(optionIds, cityId)
        options.forEach {
            unprocessedIds.remove(it.id)
            if (!it.isHidden) {
                names += it.name
            }
        }

        // Ids that the city lookup did not return are named from the cross-city settings, and null
        // names are skipped. For example, with ids {1, 2, 9}, where the city knows 1 and 2, 2 is
        // hidden, and only the cross-city settings know 9, the result holds the names of 1 and 9.
        for (id in unprocessedIds) {
            crossCitySettingsInteractor.getOptionName(id)?.let { names += it }
        }

        return names
    }

    fun isCompatibleWithOptions(option: OptionEntity, selectedOptionIds: Set<Int>): Boolean {
        return optionsAvailabilityHelper.isCompatible(option.id, option.cityId, selectedOptionIds)
    }

    fun isSelectable(option: OptionEntity,
                     tariffIds: Set<Int>,
                     selectedOptionIds: Set<Int>): Boolean {
        // The `&&` short-circuits, so compatibility is only checked once every tariff passes.
        return isAvailableForAllTariffs(option, tariffIds) && isCompatibleWithOptions(option, selectedOptionIds)
    }

    fun isSelectableForTariff(option: OptionEntity,
                     tariff: BaseOrderTariff,
                     selectedOptionIds: Set<Int>): Boolean {
        return isAvailableForTariff(option, tariff) && isCompatibleWithOptions(option, selectedOptionIds)
    }

    fun isOptionAvailable(optionId: Int, cityId: Int, tariffId: Int): Boolean {
        // The result is exactly what isTariffBlocked returns, and every tariff availability check
        // in this class ends here.
        return optionsAvailabilityHelper.isTariffBlocked(optionId, cityId, tariffId)
    }

    fun isOptionAvailableForTariff(optionId: Int, cityId: Int, tariff: BaseOrderTariff): Boolean {
        // Reference tariffs are checked against the tariff they point to
        val baseTariffId = when(tariff) {
            is OrderTariff -> tariff.id
            is ReferenceOrderTariff -> tariff.parentId
        }
        return isOptionAvailable(optionId, cityId, baseTariffId)
    }

    fun isAvailableForTariff(option: OptionEntity, tariff: BaseOrderTariff): Boolean {
        // This uses the tariff's cityId, while isAvailableForAllTariffs passes the option's
        // cityId.
        return isOptionAvailableForTariff(option.id, tariff.cityId, tariff)
    }

    fun isAvailableForAllTariffs(option: OptionEntity, tariffIds: Set<Int>): Boolean {
        // With no tariff ids, every option counts as available for tariffs.
        return if (tariffIds.isEmpty()) {
            true
        } else {
            tariffIds.all { isOptionAvailable(option.id, option.cityId, it) }
        }
    }

    fun toOptionItems(availableOptions: List<OptionEntity>,
                      tariffIds: Set<Int>,
                      selectedOptionIds: Set<Int>): List<OptionItem> {
        val result = arrayListOf<OptionItem>()
        availableOptions.forEach { option ->
            val isSelected= selectedOptionIds.contains(option.id)
            // A selected option stays listed even when some tariff rejects it. In that case
            // isSelectable returns false, so the item shows as selected but disabled.
            if (isAvailableForAllTariffs(option, tariffIds) || isSelected) {
                val optionItem = option.toOptionItem(isSelected, isSelectable(option, tariffIds, selectedOptionIds))
                result.add(optionItem)
            }
        }

        return result
    }

    fun toOptionItemsForTariff(availableOptions: List<OptionEntity>,
                      tariff: BaseOrderTariff,
                      selectedOptionIds: Set<Int>): List<OptionItem> {
        val result = arrayListOf<OptionItem>()
        availableOptions.forEach { option ->
            val isSelected = selectedOptionIds.contains(option.id)
            // This applies the same rule as toOptionItems, but to a single tariff, so reference
            // tariffs are checked through their parentId.
            if (isAvailableForTariff(option, tariff) || isSelected) {
                val optionItem = option.toOptionItem(isSelected, isSelectableForTariff(option, tariff, selectedOptionIds))
                result.add(optionItem)
            }
        }

        return result
    }
}
