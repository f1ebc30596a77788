/*
 * Carries a payment data result: a success flag, optional payload, reason and gateway type.
 */
package com.zennomex.payments.domain.entity

data class GooglePayPaymentDataResponse(
    val success: Boolean,
    val googlePayPaymentData: String?,
    val reason: String?,
    val googleGatewayType: GoogleGatewayType?
)
