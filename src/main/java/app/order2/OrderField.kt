/*
 * Lists the eighteen order parts that changes are tracked for; OrderChanges compares against this
 * count to print "all fields changed".
 */
package app.order2

/**
 * Имена полей заказа. Используется для хранения изменений.
 */
enum class OrderField {
    STATUS,
    DRIVER,
    PICK_UP_ADDRESS,
    DROP_OFF_ADDRESSES,
    ADDRESS_DELIVERY_DATA,
    ENTRANCE,
    TARIFF,
    TARIFF_GROUP,
    PAYMENT,
    PROMO,
    DATE_TIME,
    OPTIONS,
    TRUCK_OPTIONS,
    COMMENT,
    PASSENGER,
    ETA,
    FASTEST_TARIFF_IDS,
    PRICE_VARIANT
}
