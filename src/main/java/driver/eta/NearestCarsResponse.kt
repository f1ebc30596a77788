/*
 * Adds nearby cars, integer-keyed tariff ETA lists and an optional UTC time in milliseconds to the
 * status and payment error handled by StatusResult.
 */
package driver.eta

import app.order.error.PaymentError
import network.result.StatusResult
import result.ResultStatus

class NearestCarsResponse(
        status: ResultStatus,
        error: PaymentError?,
        val nearestCars: List<NearestCar>,
        val defaultEta: Map<Int, List<TariffEta>>,
        val utcMillis: Long?
) : StatusResult(status, error)
