/*
 * Builds the option rows shown for an order and decides, for each option, whether it is listed,
 * whether it is enabled and what text explains a disabled one. Two checks delegated to
 * OptionAvailabilityChecker drive everything: whether a tariff id allows the option, and whether
 * the option is compatible with the currently selected option ids. The two build methods apply
 * these checks per option and pass the result to toOptionItem. getUnavailableMessage tests the
 * same conditions to choose its text. Names come from OptionsInteractor, with cross-city settings
 * as a fallback for ids it does not know.
 */
package app.order.helpers

import app.configuration.CrossCitySettingsInteractor
import app.core3.ResourceProvider
import app.device.PriceFormatter
import app.options.interactor.OptionsInteractor
import app.options.validation.OptionAvailabilityChecker
import app.order.options.OrderTariffOption
import app.phone.PhoneFormatter
import tariffs2.TariffsInteractor
import com.zennomex.R
import tgf.core.options.domain.entity.OptionEntity
import tgf.core.options.domain.entity.passenger.PassengerData
import tgf.core.order.domain.entity.preparing.BaseOrderTariff
import tgf.core.order.domain.entity.preparing.OrderTariff
import tgf.core.order.domain.entity.preparing.ReferenceOrderTariff

/**
 * Helper класс для маппинга и сборки опций для отображения.
 *
 * @property optionsAvailabilityHelper Helper для проверки доступности опций
 * @property tariffsInteractor Interactor для работы с тарифами
 * @property resourceUtils Provider для доступа к строковым ресурсам
 */
class OptionsDisplayMapper(
    private val optionsAvailabilityHelper: OptionAvailabilityChecker,
    private var tariffsInteractor: TariffsInteractor,
    private val resourceUtils: ResourceProvider,
    private val optionsInteractor: OptionsInteractor,
    private val priceFormat: PriceFormatter,
    private val crossCitySettingsInteractor: CrossCitySettingsInteractor
) {

    /**
     * Возвращает имя опции
     */
    private fun getOptionName(option: OptionEntity): CharSequence {
        return option.name
    }

    /**
     * Создает OrderTariffOption из OptionEntity
     */
    private fun toOptionItem(
        option: OptionEntity,
        isSelected: Boolean,
        isEnabled: Boolean
    ): OrderTariffOption {
        return OrderTariffOption(
            optionId = option.id,
            name = option.name,
            price = when (option.price.type) {
                // A multiplier price is shown through a formatted resource string that takes the
                // raw value, while an amount goes through the price formatter.
                OptionEntity.PriceType.MULTIPLIER ->
                    resourceUtils.getFormattedString(
                        R.string.options_price_order_cost_multiplier,
                        option.price.value
                    )
                OptionEntity.PriceType.AMOUNT ->
                    priceFormat.formatPrice(option.price.value)
                // Free options get a null price, so the row shows no price text.
                OptionEntity.PriceType.FREE -> null
            },
            isSelected = isSelected,
            isEnabled = isEnabled,
            item = option
        )
    }

    /**
     * Получает имя пассажира с fallback на телефон
     */
    fun getPassengerName(passenger: PassengerData?): String? {
        // Order matters: a non-blank name wins over the phone. A null or blank name with a
        // non-blank phone yields the formatted phone, and blank values for both yield null.
        return when {
            passenger == null -> null
            !passenger.name.isNullOrBlank() -> passenger.name
            passenger.phone.isNotBlank() -> PhoneFormatter.formatPhone(passenger.phone)
            else -> null
        }
    }

    /**
     * Возвращает id опций, несовместимых с указанной.
     */
    fun getCompatibleOptionIds(
        option: OptionEntity,
        selectedOptionIds: Set<Int>
    ): Set<Int> {
        // Returns the ids that findConflictingOptions reports for this option against the
        // selection, in the option's own city; an empty set means no conflicts.
        return optionsAvailabilityHelper.findConflictingOptions(
            optionId = option.id,
            cityId = option.cityId,
            selectedOptionIds = selectedOptionIds
        )
    }

    /**
     * Возвращает сообщение о причине недоступности опции для статуса disabled.
     */
    fun getUnavailableMessage(
        option: OptionEntity,
        tariff: BaseOrderTariff,
        selectedOptionIds: Set<Int>
    ): String {
        // Tariff allowance is checked first, so an option that is both disallowed for the tariff
        // and in conflict with selections reports only the tariff reason.
        val message = if (!isAvailableForTariff(option, tariff)) {
            // If the tariff name lookup returns null, the message is still built, with an empty
            // string in place of the name.
            val tariffName = tariffsInteractor.getTariffName(tariffIdOf(tariff))
            resourceUtils.getFormattedString(
                R.string.error_tariff_option_unavailable_with_tariff,
                tariffName ?: ""
            )
        } else {
            val conflictedOptionIds = getCompatibleOptionIds(option, selectedOptionIds)
            if (conflictedOptionIds.isNotEmpty()) {
                // With one conflict the message names that option. With several, e.g. ids {7, 9},
                // the names found by filterOptions are joined as "A, B" into the plural message.
                if (conflictedOptionIds.size == 1) {
                    // An id with no matching option in the city gives an empty name rather than
                    // failing.
                    val conflictedOptionName = optionsInteractor.findOption(
                        optionId = conflictedOptionIds.first(),
                        cityId = option.cityId
                    )?.name ?: ""
                    resourceUtils.getFormattedString(
                        R.string.error_tariff_optionincompatible_with_option,
                        conflictedOptionName
                    )
                } else {
                    resourceUtils.getFormattedString(
                        R.string.error_tariff_option_incompatible_with_options,
                        optionsInteractor.filterOptions(
                            optionIds = conflictedOptionIds,
                            cityId = option.cityId
                        ).joinToString(", ") { getOptionName(it) }
                    )
                }
            } else {
                // Reached when the tariff allows the option and nothing selected conflicts, so the
                // generic text is used.
                resourceUtils.getString2(R.string.error_tariff_option_unavailable)
            }
        }
        return message
    }

    /**
     * Преобразует набор ID опций в список названий с учетом скрытых опций.
     *
     * @param optionIds Набор ID опций для преобразования
     * @param cityId Идентификатор города для поиска опций
     * @return Список названий опций, исключая скрытые
     */
    fun getOptionNames(optionIds: Set<Int>, cityId: Int): List<String> {
        val optionItems = mutableListOf<String>()
        // Ids still in this set after the loop had no match among the city's options.
        val kMoney = HashSet(optionIds)
        // Hidden options are removed from the leftover set too, so they are neither listed nor
        // looked up cross-city. Example: for ids {1, 2, 3}, where filterOptions returns 1 (hidden)
        // and 2, the result is the name of 2 plus the cross-city name for 3 if one exists.
        optionsInteractor.filterOptions(optionIds, cityId).forEach { option ->
            kMoney.remove(option.id)
            if (option.isHidden.not()) {
                optionItems.add(option.name)
            }
        }
        // ID, не найденные среди опций города, ищутся в межгородских настройках
        kMoney.forEach {
            // Leftover ids follow HashSet order and come after all city names; ids with no
            // cross-city name are dropped.
            crossCitySettingsInteractor.findOptionName(it)?.let { name ->
                optionItems.add(name)
            }
        }
        return optionItems
    }

    /**
     * Проверяет, доступна ли опция для выбора.
     */
    fun isAvailableForSelection(
        option: OptionEntity,
        selectedOptionIds: Set<Int>
    ): Boolean {
        return optionsAvailabilityHelper.isCompatibleWithOptions(
            optionId = option.id,
            cityId = option.cityId,
            selectedOptionIds = selectedOptionIds
        )
    }

    fun isOptionEnabled(
        option: OptionEntity,
        tariffIds: Set<Int>,
        selectedOptionIds: Set<Int>
    ): Boolean {
        // Both conditions must hold: every tariff in the set allows the option, and it has no
        // conflict with the selections. An empty tariff set passes the first condition.
        return isAvailableForTariffs(option, tariffIds) &&
                isAvailableForSelection(option, selectedOptionIds)
    }

    fun isOptionEnabledForTariff(
        option: OptionEntity,
        tariff: BaseOrderTariff,
        selectedOptionIds: Set<Int>
    ): Boolean {
        // Single-tariff form of the same rule; the allowance check uses the tariff's own city.
        return isAvailableForTariff(option, tariff) &&
                isAvailableForSelection(option, selectedOptionIds)
    }

    /**
     * Проверяет, доступна ли опция
     *
     * @param optionId Идентификатор опции
     * @param cityId Идентификатор города
     * @param tariffId Идентификатор тарифа
     * @return true, если опция доступна для тарифа
     */
    fun isOptionAvailable(optionId: Int, cityId: Int, tariffId: Int): Boolean {
        return optionsAvailabilityHelper.isAllowedForTariff(optionId, cityId, tariffId)
    }

    /**
     * Resolves the tariff id from either order-tariff form before the allowance check.
     */
    fun isOptionAvailableForOrderTariff(optionId: Int, cityId: Int, tariff: BaseOrderTariff): Boolean {
        return isOptionAvailable(optionId, cityId, tariffIdOf(tariff))
    }

    /**
     * The when has no else, so a new BaseOrderTariff subtype will not compile until its id source
     * is added here.
     */
    private fun tariffIdOf(tariff: BaseOrderTariff) = when (tariff) {
        is OrderTariff -> tariff.id
        is ReferenceOrderTariff -> tariff.tariffId
    }

    /**
     * Проверяет, доступна ли опция для конкретного тарифа.
     */
    fun isAvailableForTariff(option: OptionEntity, tariff: BaseOrderTariff): Boolean {
        // Passes the tariff's city id, whereas isAvailableForTariffs passes option.cityId.
        return isOptionAvailableForOrderTariff(option.id, tariff.cityId, tariff)
    }

    /**
     * Проверяет, доступна ли опция для каждого из указанных тарифов.
     * Пустой набор тарифов считается доступным.
     */
    fun isAvailableForTariffs(
        option: OptionEntity,
        tariffIds: Set<Int>
    ): Boolean {
        if (tariffIds.isEmpty()) {
            return true
        }
        // Stops at the first tariff that disallows the option; e.g. tariffIds {3, 5} with 5
        // disallowed returns false.
        for (tariffId in tariffIds) {
            if (!isOptionAvailable(option.id, option.cityId, tariffId)) {
                return false
            }
        }
        return true
    }

    fun buildOptionItems(
        availableOptions: List<OptionEntity>,
        tariffIds: Set<Int>,
        selectedOptionIds: Set<Int>
    ): List<OrderTariffOption> {
        // The output keeps the order of availableOptions, minus the dropped entries.
        return availableOptions.mapNotNull { option ->
            val selected = option.id in selectedOptionIds

            // An option disallowed for the tariffs is dropped unless already selected. A selected
            // one stays in the list and gets isEnabled false, since isOptionEnabled repeats the
            // tariff check.
            if (!isAvailableForTariffs(option, tariffIds) && !selected) {
                return@mapNotNull null
            }

            toOptionItem(
                option = option,
                isSelected = selected,
                isEnabled = isOptionEnabled(option, tariffIds, selectedOptionIds)
            )
        }
    }

    fun buildOptionItemsForTariff(
        availableOptions: List<OptionEntity>,
        tariff: BaseOrderTariff,
        selectedOptionIds: Set<Int>
    ): List<OrderTariffOption>  {
        return availableOptions.mapNotNull { option ->
            val selected = option.id in selectedOptionIds
            // Same rule for a single tariff: selected options survive even when the tariff
            // disallows them, and then show as disabled.
            if (!isAvailableForTariff(option, tariff) && !selected) {
                return@mapNotNull null
            }
            toOptionItem(
                option = option,
                isSelected = selected,
                isEnabled = isOptionEnabledForTariff(option, tariff, selectedOptionIds)
            )
        }
    }
}
