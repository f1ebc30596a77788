/*
 * Carries a status and nullable error, handed to BaseResult, plus a list of favorite addresses.
 */
package address.favorite

import core.result.BaseResult
import payment.errors.PaymentError
import network.result.ResultStatus

class FavoriteAddressesResponse(
    status: ResultStatus,
    error: PaymentError?,
    val addresses: List<FavoriteAddress>
) : BaseResult(status, error)
