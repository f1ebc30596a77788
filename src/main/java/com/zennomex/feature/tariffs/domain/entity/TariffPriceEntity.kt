/*
 * The price of a tariff as display strings, plus a nullable numeric total.
 */
package com.zennomex.feature.tariffs.domain.entity

class TariffPriceEntity(
    val totalPrice: String?, val oldPrice: String?, val totalPriceValue: Int?
)
