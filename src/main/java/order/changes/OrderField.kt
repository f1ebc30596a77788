/*
 * Order fields that can change; OrderChanges.toString compares the size of its set with the number
 * of entries here.
 */
package order.changes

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
    PRICE_VARIANT,
    ;
}
