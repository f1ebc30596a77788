/*
 * Status result that also carries the numeric id of a favorite address.
 */
package favorite.address

import app.order.error.PaymentError
import network.result.StatusResult
import result.ResultStatus

class FavoriteAddressIdResult(
    status: ResultStatus,
    error: PaymentError?,
    val favoriteAddressId: Long
) : StatusResult(status, error) {
    companion object
}
