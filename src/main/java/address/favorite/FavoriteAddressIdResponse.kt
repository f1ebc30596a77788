/*
 * Carries a status and optional error, handed to BaseResult, plus the id of one favorite address.
 */
package address.favorite

import core.result.BaseResult
import payment.errors.PaymentError
import network.result.ResultStatus

class FavoriteAddressIdResponse(
    status: ResultStatus,
    error: PaymentError?,
    val favoriteAddressId: Long
) : BaseResult(status, error) {
    companion object
}
