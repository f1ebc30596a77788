package city.config

/**
 * Класс, содержащий список доступных опций для изменения времени аренды.
 * @property tariffIds список тарифов, в которых доступен рент
 * @property timeMinutes список доступных состояний опции
 * @property defaultMinutes значение, выбранное по умолчанию
 */
class RentTimeOptions(
    val tariffIds: Set<Int>,
    val timeMinutes: List<Int>,
    val defaultMinutes: Int,
    private val isFixedTariffAvailable: Boolean
) {

    /**
     * Computed lazily, so an empty timeMinutes causes no error unless these values are read.
     */
    private val minTime by lazy { timeMinutes.min() }

    private val maxTime by lazy { timeMinutes.max() }

    /**
     * Exact match only: a value between listed entries is rejected even if it lies in the range.
     */
    fun containsRentTime(rentTimeMinutes: Int) = rentTimeMinutes in timeMinutes
}
