/*
 * Extends BaseResult by passing it the status and an optional PaymentError. It adds a base URL, a
 * key id, keyTtlSec and a list of custom endpoints.
 */
package app.network

import core.result.BaseResult
import app.common.QueryEndpoint as ParamValue
import network.result.ResultStatus
import payment.errors.PaymentError

class KeyFetchResult(
    status: ResultStatus,
    apiError: PaymentError?,
    val baseUrl: String,
    val keyId: String,
    val keyTtlSec: Long,
    val customEndPoints: List<ParamValue>
) : BaseResult(status, apiError)
