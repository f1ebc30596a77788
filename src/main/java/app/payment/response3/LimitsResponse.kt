/*
 * Carries a company's spending and trip limits, its balance, the tariff ids it may use and a
 * pre-order question, together with status and optional payment error; a second constructor covers
 * the case where only status and error are at hand.
 */
package app.payment.response3

import app.order.error.PaymentError
import network.result.StatusResult
import result.ResultStatus

/**
 * Статусный ответ, с лимитами и балансом компании
 */
class LimitsResponse(
    status: ResultStatus,
    error: PaymentError?,
    val amountLimit: Int,
    val companyBalance: Int,
    val unlimitedBalance: Boolean,
    val oneTripAmountLimit: Int,
    val tripsCountLimit: Int,
    val tripsCountLimitPeriod: Int,
    val totalTripsAmount: Int,
    val limitTripsAmount: Int,
    val currentTripsCount: Int,
    val allowedTariffIds: Set<Int>,
    val needAskPreOrderQuestion: Boolean,
    val preOrderQuestion: String,
) : StatusResult(status, error) {

    /**
     * Each limit becomes 0, each flag false, the tariff set empty and the question an empty
     * string, so every field is non-null whatever the status.
     */
    constructor(status: ResultStatus, error: PaymentError?) : this(
        status, error,
        amountLimit = 0,
        companyBalance = 0,
        unlimitedBalance = false,
        oneTripAmountLimit = 0,
        tripsCountLimit = 0,
        tripsCountLimitPeriod = 0,
        totalTripsAmount = 0,
        limitTripsAmount = 0,
        currentTripsCount = 0,
        allowedTariffIds = emptySet(),
        needAskPreOrderQuestion = false,
        preOrderQuestion = "",
    )
}
