/*
 * Carries a company's spending limits, balance, trip counters, allowed tariff ids and pre-order
 * question, along with status and error. The secondary constructor builds the form where only
 * status and error matter.
 */
package app.payment.result

import core.result.BaseResult
import network.result.ResultStatus
import payment.errors.PaymentError

class CompanyLimitsResult(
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
) : BaseResult(status, error) {

    /**
     * Sets every limit and counter to 0, every flag to false, the tariffs to an empty set and the
     * question to an empty string, so callers must check status before trusting any of these
     * values.
     */
    constructor(status: ResultStatus, error: PaymentError?) : this(
        status,
        error,
        0,
        0,
        false,
        0,
        0,
        0,
        0,
        0,
        0,
        setOf<Int>(),
        false,
        "",
    )
}
