package app.main2

enum class MainScreenState {

    // начальное состояние при открытии экрана
    INIT,

    // экран выбора адресов
    ORDER_ADDRESSES,

    // экран тарифов
    TARIFFS,

    // заказ формируется
    PROCESSING_ORDER,

    // поиск водилы
    FINDING_DRIVER,

    // нашли водителя на заказ из списка
    DRIVER_FOUND_LATER_ORDER,

    // нашли водителя
    DRIVER_FOUND,

    // водила ждёт заказчика
    DRIVER_WAIT,

    // водила едет
    TRIP_ON_WAY;

    /**
     * The checks below overlap on purpose: ORDER_ADDRESSES is both before-order and ordering, and
     * FINDING_DRIVER is both searching and trip-active.
     */
    fun isBeforeOrder() =
        this == INIT || this == ORDER_ADDRESSES

    fun isOrdering() =
        this == ORDER_ADDRESSES || this == TARIFFS

    fun isTariffsStep() =
        this == TARIFFS

    fun isSearchingDriver() =
        this == PROCESSING_ORDER || this == FINDING_DRIVER

    fun isDriverFoundLaterOrder() =
        this == DRIVER_FOUND_LATER_ORDER

    /**
     * DRIVER_FOUND and DRIVER_WAIT are left out here but are counted by isOrderInProgress.
     */
    fun isTripActive() =
        this == PROCESSING_ORDER || this == FINDING_DRIVER || this == TRIP_ON_WAY

    fun isOrderInProgress() =
        this == PROCESSING_ORDER ||
                this == FINDING_DRIVER ||
                this == DRIVER_FOUND_LATER_ORDER ||
                this == DRIVER_FOUND ||
                this == DRIVER_WAIT ||
                this == TRIP_ON_WAY

    /**
     * Always false for every value.
     */
    val isLegacyState get() = false

    companion object
}
