package app.main

/**
 * Constants are saved to a Bundle by name, so renaming one breaks restoring previously saved
 * screens.
 */
enum class MainScreenState {
    INIT,
    ORDER_ADDRESSES,
    TARIFFS,
    PROCESSING_ORDER,
    FINDING_DRIVER,
    DRIVER_FOUND_LATER_ORDER,
    DRIVER_FOUND,
    DRIVER_WAIT,
    TRIP_ON_WAY;

    /**
     * Является ли состояние одним из состояний после оформления заказа.
     */
    val isAfterOrderPlaced: Boolean
        get() = this == PROCESSING_ORDER ||
            this == FINDING_DRIVER ||
            this == DRIVER_FOUND_LATER_ORDER ||
            this == DRIVER_FOUND ||
            this == DRIVER_WAIT ||
            this == TRIP_ON_WAY

    /**
     * Производится ли в данный момент поиск водителя.
     */
    val isSearchingDriver: Boolean
        get() = this == PROCESSING_ORDER || this == FINDING_DRIVER

    /**
     * Водитель по заказу на потом найден
     */
    val isLaterOrderDriverFound: Boolean
        get() = this == DRIVER_FOUND_LATER_ORDER

    /**
     * False for every constant.
     */
    val isPlaceholder: Boolean
        get() = false

    /**
     * Производится ли в данный момент отслеживание заказа.
     */
    val isOrderInProgress: Boolean
        get() = this == PROCESSING_ORDER || this == FINDING_DRIVER || this == TRIP_ON_WAY

    val isAddressOrTariffs: Boolean
        get() = this == MainScreenState.ORDER_ADDRESSES || this == MainScreenState.TARIFFS

    /**
     * ORDER_ADDRESSES counts both as an initial step and in isAddressOrTariffs.
     */
    val isInitialStep: Boolean
        get() = this == MainScreenState.INIT || this == MainScreenState.ORDER_ADDRESSES

    val isTariffsStep: Boolean
        get() = this == MainScreenState.TARIFFS

    // The bottom sheet scrolls its content on the address and tariff steps, as it takes touches there.
    val isNestedScrollEnabled: Boolean
        get() = isAddressOrTariffs

    // Once an order is placed, its screens show over the map as dialogs.
    val isMapIntoDialogs: Boolean
        get() = isAfterOrderPlaced

    // While a driver is being searched the map is idle, so its buttons are hidden.
    fun isMapButtonsHidden(): Boolean = isSearchingDriver

    companion object
}
