package app.eta.model

import core.result.BaseResult
import network.result.ResultStatus
import payment.errors.PaymentError

/**
 * Adds cars, default ETA lists and a nullable UTC time and update period, in milliseconds, to
 * BaseResult's status and error.
 */
class NearestCarsResponse(
    status: ResultStatus,
    error: PaymentError?,
    val nearestCars: List<NearestCar>,
    val defaultEta: Map<Int, List<EtaResult>>,
    val utcMillis: Long?,
    val updatePeriodMillis: Long?
) : BaseResult(status, error)
