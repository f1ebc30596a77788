/*
 * Status result holding two Int-keyed maps of rule lists, one for rent time rules and one for
 * movers price thresholds. Both lists appear to Java as wildcard types.
 */
package app.order.result

import app.city.CountThreshold
import app.city.TariffTimeRules
import app.order.error.PaymentError
import network.result.StatusResult
import result.ResultStatus

class MoversRentConfigResult(
    status: ResultStatus, error: PaymentError?,
    val rentTimeConfig: Map<Int, @JvmWildcard List<TariffTimeRules>>,
    val moversPriceConfig: Map<Int, @JvmWildcard List<CountThreshold>>
) : StatusResult(status, error)
