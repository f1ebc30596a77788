/*
 * Holds a key, its id, its lifetime in seconds and custom query endpoints, plus the status and
 * optional error of a status result.
 */
package app.keys

import app.order.error.PaymentError
import app.common.QueryEndpoint
import network.result.StatusResult
import result.ResultStatus

class KeyResponse(
    status: ResultStatus,
    apiError: PaymentError?,
    val key: String,
    val keyId: String,
    val keyTtlSec: Long,
    val customEndPoints: List<QueryEndpoint>
) : StatusResult(status, apiError)
