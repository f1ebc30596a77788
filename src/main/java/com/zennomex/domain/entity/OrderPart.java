/*
 * Lists the order parts that OrderChanges can record as changed and test for, one constant per
 * part.
 */
package com.zennomex.domain.entity;

public enum OrderPart {
    PICK_UP_ADDRESS,
    DROP_OFF_ADDRESSES,
    ENTRANCE,
    TARIFF,
    PAYMENT,
    DATE_TIME,
    STATUS,
    TITLE,
    SUB_TITLE,
    DRIVER,
    DRIVER_TIME,
    CAME_OUT,
    CHANGE_PAYMENT_CAPABILITY,
    PRICE_TYPE,
    UPDATABLE_OPTIONS,
    RECEIVER_INFO,
    PASSENGER
}
