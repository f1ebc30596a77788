package city.config

/**
 * TTLs are in seconds. A null maxOpenOrdersCountAllowed means no limit, and priceChanceSett
 * entries may be null.
 */
class OrderConfig(
    private val enabled: Boolean,

    /**
     * Счетчик на водителе включен флаг в настройках.
     */
    private val taximeterAllowed: Boolean,

    private val priceOverOrderAllowed: Boolean,

    private val orderTtlSec: Int,
    private val paymentTtlSec: Int,

    /**
     * Максимальное количество открытых заказов на одного клиента или null, если лимита нет
     */
    private val maxOpenOrdersCountAllowed: Int?,

    /**
     * Здесь указывается минимальная цена, меньше которой водитель не пойдет.
     */
    private val minPrice: Int,

    private val minPriceProc: Float,
    private val maxPriceProc: Float,
    private val priceStep: Int,

    private val unavailableTariffs: Set<Int>,

    private val priceChanceSett: List<PriceChangeSettings?>

)
