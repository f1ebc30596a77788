/*
 * Lists the kinds of price modifier; PriceModificatorEntity parcels them by constant name.
 */
package com.zennomex.feature.tariffs.domain.entity.price

enum class PriceModificatorType {
    HIGH_DEMAND,
    LOW_DEMAND,
    CASHBACK_DISABLED_DISCOUNT,
    CASHBACK_DISABLED_PARTIAL_PAYMENT,
    DISCOUNT,
    CASHBACK,
    SBER_SPASIBO,
    FREIGHT_LEGAL_INFO,
    UNKNOWN
}
