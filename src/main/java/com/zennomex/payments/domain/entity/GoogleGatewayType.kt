/*
 * Enumerates two gateway options, each pairing a numeric id with a name and merchant id.
 */
package com.zennomex.payments.domain.entity

enum class GoogleGatewayType(val gatewayId: Int, val gatewayName: String, val gatewayMerchantId: String) {
    DMR(1, "moneymailru", "DMR_GATEWAY_MERCHANT_ID"),
    SBER(2, "sberbank", "SBER_GATEWAY_MERCHANT_ID")
}
