package app.order.helpers

import app.core3.ResourceProvider
import app.options.CountedType
import app.taxi.DriverHelpMode
import tariffs2.TariffsInteractor
import com.zennomex.R
import com.zennomex.presentation.main.mainfragment.porters.PorterOptionItem

/**
 * Класс для форматирования текстов, связанных с грузчиками (loaders) в заказе
 */
class PorterOptionTextFormatter(
    private val tariffsInteractor: TariffsInteractor,
    private val resourceUtils: ResourceProvider,
) {
    /**
     * Получает текст для отображения количества и типа грузчиков.
     * 
     * @param count Count of loaders (Количество грузчиков).
     * @param type Type of loaders (Тип грузчиков).
     * @return Text representation of loaders (Текстовое представление грузчиков).
     */
    fun getPorterText(count: Int, type: DriverHelpMode): String = when (type) {
        // NO and DRIVER_HELP ignore count. Only UNIVERSAL and TAKELAJ use it, for plural
        // selection.
        DriverHelpMode.NO -> resourceUtils.getString2(R.string.options_porter_no_porter)
        DriverHelpMode.DRIVER_HELP -> resourceUtils.getString2(R.string.order_loaders_driver_help)
        // The count only picks the plural form. Whether it also appears in the text depends on the
        // plural resource.
        DriverHelpMode.UNIVERSAL, DriverHelpMode.TAKELAJ -> resourceUtils.getQuantityString2(R.plurals.order_loaders_plural, count)
    }

    /**
     * Получает текст для опции с количеством грузчиков.
     * 
     * @param option Option with counted loader type (Опция с типом грузчиков и количеством).
     * @return Text representation of the option (Текстовое представление опции).
     */
    fun getOptionText(option: CountedType): String {
        return getPorterText(option.count, option.type)
    }

    /**
     * Формирует сообщение об ошибке для опции с информацией о максимальном количестве грузчиков,
     * исходя из параметров тарифа, количества грузчиков в опции и количества пассажиров.
     * 
     * @param option Element of porter options (Элемент опции для грузчиков).
     * @param tariffId Tariff identifier (Идентификатор тарифа).
     * @param passengersCount Current count of passengers (Текущее количество пассажиров).
     * @return Message with information about maximum loaders count (Сообщение с информацией о максимальном количестве грузчиков).
     */
    fun getOptionError(option: PorterOptionItem, tariffId: Int, passengersCount: Int): String {
        // NO and DRIVER_HELP never carry a count limit, so they get the generic unavailability
        // text.
        return when (option.moversType) {
            DriverHelpMode.NO -> resourceUtils.getString2(R.string.error_tariff_option_unavailable)
            DriverHelpMode.DRIVER_HELP -> resourceUtils.getString2(R.string.error_tariff_option_unavailable)
            DriverHelpMode.UNIVERSAL, DriverHelpMode.TAKELAJ -> {
                val tariff = tariffsInteractor.getTariff(tariffId)
                // An unknown tariff gives a limit of 0, so any positive mover count triggers the
                // max-count message.
                val maxMoversCount = tariff?.seatsCount ?: 0

                // The order of these checks matters. Exceeding the limit with movers alone is
                // reported first. For example, with 3 seats, 2 movers and 2 passengers, the first
                // check fails (2 > 3 is false) and the second passes (4 > 3), so the combined
                // message is shown.
                when {
                    option.moversCount > maxMoversCount -> resourceUtils.getFormattedString(R.string.error_max_movers_count_is, maxMoversCount)
                    option.moversCount + passengersCount > maxMoversCount -> resourceUtils.getFormattedString(R.string.error_max_movers_and_passengers_count_is, maxMoversCount)
                    else -> resourceUtils.getString2(R.string.error_tariff_option_unavailable)
                }
            }
        }
    }

    /**
     * Определяет, можно ли добавить заданное количество movers.
     * 
     * @param moversCount Count of requested movers (Требуемое количество movers).
     * @param moversType Type of movers request (Тип запроса movers).
     * @param tariffId Tariff identifier (Идентификатор тарифа).
     * @param passengersCount Current count of passengers (Текущее количество пассажиров).
     * @return true if the number of movers is valid, false otherwise (true, если количество movers допустимо, false в противном случае).
     */
    fun canAddMovers(moversCount: Int, moversType: DriverHelpMode, tariffId: Int, passengersCount: Int): Boolean {
        return when (moversType) {
            // NO and DRIVER_HELP take up no seats, so they are always allowed.
            DriverHelpMode.NO, DriverHelpMode.DRIVER_HELP -> true
            DriverHelpMode.UNIVERSAL, DriverHelpMode.TAKELAJ -> {
                val tariff = tariffsInteractor.getTariff(tariffId)
                // If the tariff is not found, the limit is 0. Then only a combined count of 0 or
                // less passes.
                val maxMoversCount = tariff?.seatsCount ?: 0
                // Movers and passengers share the tariff's seats. For example, with 4 seats and 1
                // passenger, at most 3 movers are allowed.
                moversCount + passengersCount <= maxMoversCount
            }
        }
    }
}
